package com.quaderio;

import com.quaderio.svg.SvgImage;

/** A {@link VecImage} of an SVG file drawn at a fixed size, which hands out the asset it loads. */
public class SvgWidget extends VecImage {
    public SvgWidget(String path, int w, int h) {
        super(path, w, h);
    }

    /** The SVG asset that the image shows, for loading with a bundle. */
    public AssetRequest<SvgImage, SvgLoader> getAsset() {
        return getSource();
    }

    /** The SVG asset that the image shows, for loading with a bundle. */
    public AssetRequest<SvgImage, SvgLoader> getAssetBundle() {
        return getSource();
    }
}
