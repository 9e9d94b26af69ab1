package me.dm7.barcodescanner.zxing;

public final class R {
    public static final class styleable {
        public static final int BarcodeScannerView_borderAlpha = 0x00000000;
        public static final int BarcodeScannerView_borderColor = 0x00000001;
        public static final int BarcodeScannerView_borderLength = 0x00000002;
        public static final int BarcodeScannerView_borderWidth = 0x00000003;
        public static final int BarcodeScannerView_cornerRadius = 0x00000004;
        public static final int BarcodeScannerView_finderOffset = 0x00000005;
        public static final int BarcodeScannerView_laserColor = 0x00000006;
        public static final int BarcodeScannerView_laserEnabled = 0x00000007;
        public static final int BarcodeScannerView_maskColor = 0x00000008;
        public static final int BarcodeScannerView_roundedCorner = 0x00000009;
        public static final int BarcodeScannerView_shouldScaleToFill = 0x0000000a;
        public static final int BarcodeScannerView_squaredFinder = 0x0000000b;

        public static final int[] BarcodeScannerView = {
                0x7f030046, 0x7f030047, 0x7f030048,
                0x7f030049, 0x7f0300b9, 0x7f0300ec,
                0x7f03012d, 0x7f03012e, 0x7f03018e,
                0x7f0301d3, 0x7f0301df, 0x7f0301f2
        };
    }

    public static final class integer {
        public static final int viewfinder_border_length = 0x7f090010;
        public static final int viewfinder_border_width = 0x7f090011;
    }

    public static final class color {
        public static final int viewfinder_border = 0x7f0500e4;
        public static final int viewfinder_laser = 0x7f0500e5;
        public static final int viewfinder_mask = 0x7f0500e6;
    }

    public static final class attr {
        public static final int borderAlpha = 0x7f030046;
        public static final int borderColor = 0x7f030047;
        public static final int borderLength = 0x7f030048;
        public static final int borderWidth = 0x7f030049;
        public static final int cornerRadius = 0x7f0300b9;
        public static final int finderOffset = 0x7f0300ec;
        public static final int laserColor = 0x7f03012d;
        public static final int laserEnabled = 0x7f03012e;
        public static final int maskColor = 0x7f03018e;
        public static final int roundedCorner = 0x7f0301d3;
        public static final int shouldScaleToFill = 0x7f0301df;
        public static final int squaredFinder = 0x7f0301f2;
    }
}
