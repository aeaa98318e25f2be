// Stand-in for the ad mediation service (no ads are shown): a platform's ad unit IDs.
package lib.ads.mediation;

import java.util.Arrays;
import java.util.List;

public final class AdUnitIds {

    public final List<Object> ids;

    private AdUnitIds(List<Object> ids) {
        this.ids = ids;
    }

    public static AdUnitIds of(Object... ids) {
        return new AdUnitIds(Arrays.asList(ids));
    }

}
