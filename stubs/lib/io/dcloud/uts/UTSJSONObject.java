// Stand-in for the DCloud uni-app UTS host (io.dcloud.uts.UTSJSONObject): a JSON-like object passed between a
// plug-in and the script side.
package io.dcloud.uts;

import java.util.LinkedHashMap;
import java.util.Map;

public class UTSJSONObject {

    final Map<String, Object> entries = new LinkedHashMap<>();

    @Override
    public String toString() {
        return entries.toString();
    }
}
