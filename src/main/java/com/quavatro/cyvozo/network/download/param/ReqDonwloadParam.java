package com.quavatro.cyvozo.network.download.param;

import java.io.File;

/**
 * One file to download: its URL, the folder it goes to (ending with the separator) and its file
 * name there. Both may be left empty for Downloader's defaults.
 */
public class ReqDonwloadParam {
    public String url;
    public String folder;
    public String fileName;

    public ReqDonwloadParam(String url) {
        this.url = url;
    }

    /** destPath: the whole path of the file to write. */
    public ReqDonwloadParam(String url, String destPath) {
        this.url = url;
        File dest = new File(destPath);
        this.folder = dest.getParent() == null ? "" : dest.getParent() + File.separator;
        this.fileName = dest.getName();
    }

    public String getFileName() {
        return fileName;
    }
}
