// Stand-in for the Umeng update SDK's update response, written for this project from its caller
// (lib.umeng.UpdateManager, which reads these fields by reflection); it is not the vendor's code.
package com.umeng.update;

public class UpdateResponse {

    public final String path;
    public final String updateLog;
    public final String version;
    public final String new_md5;

    UpdateResponse(String path, String updateLog, String version, String newMd5) {
        this.path = path;
        this.updateLog = updateLog;
        this.version = version;
        this.new_md5 = newMd5;
    }
}
