package com.galnovex.uap.javabean;

/** A file chosen for upload; isPic when it is an edited picture. */
public class UploadFile {
    private String filePath;
    private boolean isPic;

    public UploadFile(String filePath, boolean isPic) {
        this.filePath = filePath;
        this.isPic = isPic;
    }

    public String getFilePath() {
        return filePath;
    }
}
