// Stand-in for the DCloud uni-app UTS host (io.dcloud.uts._uO): a UTSJSONObject built from key-value pairs.
package io.dcloud.uts;

import kotlin.Pair;

public class _uO extends UTSJSONObject {

    @SafeVarargs
    public _uO(Pair<String, ?>... pairs) {
        for (Pair<String, ?> pair : pairs) {
            entries.put(pair.getFirst(), pair.getSecond());
        }
    }
}
