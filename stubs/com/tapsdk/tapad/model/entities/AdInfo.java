// Stand-in for the TapTap ad SDK's AdInfo (host: the TapTap ad service, which sends it): what the
// download notification reads of an ad.
package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

public class AdInfo implements Serializable {
    public AppInfo appInfo = new AppInfo();
    public MaterialInfo materialInfo = new MaterialInfo();

    public static class AppInfo implements Serializable {
        public String packageName;
        public ImageInfo appIconImage = new ImageInfo();
    }

    public static class ImageInfo implements Serializable {
        public String imageUrl;
    }

    public static class MaterialInfo implements Serializable {
        public String title;
    }
}
