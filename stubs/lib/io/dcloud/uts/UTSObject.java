// Stand-in for the DCloud uni-app UTS host (io.dcloud.uts.UTSObject): base class of a plug-in's option types.
package io.dcloud.uts;

public class UTSObject {
}
