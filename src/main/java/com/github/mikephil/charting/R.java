package com.github.mikephil.charting;

/**
 * Contains all predefined identifiers and styling properties used by the MPAndroidChart library.
 * 
 */
public final class R {

	public static final class dimen {
	}

	public static final class attr {
        public static final int bb_scale=0x7f01000c;
        public static final int bb_isLoopEnable=0x7f01000d;
        public static final int bb_delay=0x7f01000e;
        public static final int bb_period=0x7f01000f;
        public static final int bb_isAutoScrollEnable=0x7f010010;
        public static final int bb_isSmart=0x7f010011;
        public static final int bb_barColor=0x7f010012;
        public static final int bb_isBarShowWhenLast=0x7f010013;
        public static final int bb_barPaddingLeft=0x7f010014;
        public static final int bb_barPaddingTop=0x7f010015;
        public static final int bb_barPaddingRight=0x7f010016;
        public static final int bb_barPaddingBottom=0x7f010017;
        public static final int bb_textColor=0x7f010018;
        public static final int bb_textSize=0x7f010019;
        public static final int bb_isTitleShow=0x7f01001a;
        public static final int bb_isIndicatorShow=0x7f01001b;
        public static final int bb_indicatorGravity=0x7f01001c;
        public static final int bib_indicatorStyle=0x7f01001d;
        public static final int bib_indicatorWidth=0x7f01001e;
        public static final int bib_indicatorHeight=0x7f01001f;
        public static final int bib_indicatorGap=0x7f010020;
        public static final int bib_indicatorSelectColor=0x7f010021;
        public static final int bib_indicatorUnselectColor=0x7f010022;
        public static final int bib_indicatorCornerRadius=0x7f010023;
        public static final int bib_indicatorSelectRes=0x7f010024;
        public static final int bib_indicatorUnselectRes=0x7f010025;
    }

    public static final class anim {
    }

    public static final class bool {
    }

    public static final class color {
    }

    public static final class drawable {
    }
    
    public static final class id {
        public static final int normal = 0x7f060004;
        public static final int CENTER = 0x7f060012;
        public static final int LEFT = 0x7f060013;
        public static final int RIGHT = 0x7f060014;
        public static final int DRAWABLE_RESOURCE = 0x7f060015;
        public static final int CORNER_RECTANGLE = 0x7f060016;
        public static final int checkbox = 0x7f060338;
        public static final int title = 0x7f060062;
        public static final int image = 0x7f0600e3;
        public static final int icon = 0x7f06016c;
    }

    public static final class integer {
    }

    public static final class layout {
    }

    public static final class string {
    }

    public static final class style {
    }

    public static final class styleable {
        public static final int[] BaseBanner = {
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
            0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
            0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
            0x7f01001c
        };
        /**
          <p>This symbol is the offset where the {@link com.github.mikephil.charting.R.attr#bb_scale}
          attribute's value can be found in the {@link #BaseBanner} array.
*/
        public static final int BaseBanner_bb_scale = 0;
        /**
          <p>This symbol is the offset where the {@link com.github.mikephil.charting.R.attr#bb_isLoopEnable}
          attribute's value can be found in the {@link #BaseBanner} array.
*/
        public static final int BaseBanner_bb_isLoopEnable = 1;
        /**
          <p>This symbol is the offset where the {@link com.github.mikephil.charting.R.attr#bb_delay}
          attribute's value can be found in the {@link #BaseBanner} array.
*/
        public static final int BaseBanner_bb_delay = 2;
        /**
          <p>This symbol is the offset where the {@link com.github.mikephil.charting.R.attr#bb_period}
          attribute's value can be found in the {@link #BaseBanner} array.
*/
        public static final int BaseBanner_bb_period = 3;
        /**
          <p>This symbol is the offset where the {@link com.github.mikephil.charting.R.attr#bb_isAutoScrollEnable}
          attribute's value can be found in the {@link #BaseBanner} array.
*/
        public static final int BaseBanner_bb_isAutoScrollEnable = 4;
        /**
          <p>This symbol is the offset where the {@link com.github.mikephil.charting.R.attr#bb_isSmart}
          attribute's value can be found in the {@link #BaseBanner} array.
*/
        public static final int BaseBanner_bb_isSmart = 5;
        /**
          <p>This symbol is the offset where the {@link com.github.mikephil.charting.R.attr#bb_barColor}
          attribute's value can be found in the {@link #BaseBanner} array.
*/
        public static final int BaseBanner_bb_barColor = 6;
        /**
          <p>This symbol is the offset where the {@link com.github.mikephil.charting.R.attr#bb_isBarShowWhenLast}
          attribute's value can be found in the {@link #BaseBanner} array.
*/
        public static final int BaseBanner_bb_isBarShowWhenLast = 7;
        /**
          <p>This symbol is the offset where the {@link com.github.mikephil.charting.R.attr#bb_barPaddingLeft}
          attribute's value can be found in the {@link #BaseBanner} array.
*/
        public static final int BaseBanner_bb_barPaddingLeft = 8;
        /**
          <p>This symbol is the offset where the {@link com.github.mikephil.charting.R.attr#bb_barPaddingTop}
          attribute's value can be found in the {@link #BaseBanner} array.
*/
        public static final int BaseBanner_bb_barPaddingTop = 9;
        /**
          <p>This symbol is the offset where the {@link com.github.mikephil.charting.R.attr#bb_barPaddingRight}
          attribute's value can be found in the {@link #BaseBanner} array.
*/
        public static final int BaseBanner_bb_barPaddingRight = 10;
        /**
          <p>This symbol is the offset where the {@link com.github.mikephil.charting.R.attr#bb_barPaddingBottom}
          attribute's value can be found in the {@link #BaseBanner} array.
*/
        public static final int BaseBanner_bb_barPaddingBottom = 11;
        /**
          <p>This symbol is the offset where the {@link com.github.mikephil.charting.R.attr#bb_textColor}
          attribute's value can be found in the {@link #BaseBanner} array.
*/
        public static final int BaseBanner_bb_textColor = 12;
        /**
          <p>This symbol is the offset where the {@link com.github.mikephil.charting.R.attr#bb_textSize}
          attribute's value can be found in the {@link #BaseBanner} array.
*/
        public static final int BaseBanner_bb_textSize = 13;
        /**
          <p>This symbol is the offset where the {@link com.github.mikephil.charting.R.attr#bb_isTitleShow}
          attribute's value can be found in the {@link #BaseBanner} array.
*/
        public static final int BaseBanner_bb_isTitleShow = 14;
        /**
          <p>This symbol is the offset where the {@link com.github.mikephil.charting.R.attr#bb_isIndicatorShow}
          attribute's value can be found in the {@link #BaseBanner} array.
*/
        public static final int BaseBanner_bb_isIndicatorShow = 15;
        /**
          <p>This symbol is the offset where the {@link com.github.mikephil.charting.R.attr#bb_indicatorGravity}
          attribute's value can be found in the {@link #BaseBanner} array.
*/
        public static final int BaseBanner_bb_indicatorGravity = 16;
        
        public static final int[] BaseIndicatorBanner = {
            0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 
            0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 
            0x7f010025
        };
        /**
          <p>This symbol is the offset where the {@link com.github.mikephil.charting.R.attr#bib_indicatorCornerRadius}
          attribute's value can be found in the {@link #BaseIndicatorBanner} array.
*/
        public static final int BaseIndicatorBanner_bib_indicatorCornerRadius = 6;
        /**
          <p>This symbol is the offset where the {@link com.github.mikephil.charting.R.attr#bib_indicatorGap}
          attribute's value can be found in the {@link #BaseIndicatorBanner} array.
*/
        public static final int BaseIndicatorBanner_bib_indicatorGap = 3;
        /**
          <p>This symbol is the offset where the {@link com.github.mikephil.charting.R.attr#bib_indicatorHeight}
          attribute's value can be found in the {@link #BaseIndicatorBanner} array.
*/
        public static final int BaseIndicatorBanner_bib_indicatorHeight = 2;
        /**
          <p>This symbol is the offset where the {@link com.github.mikephil.charting.R.attr#bib_indicatorSelectColor}
          attribute's value can be found in the {@link #BaseIndicatorBanner} array.
*/
        public static final int BaseIndicatorBanner_bib_indicatorSelectColor = 4;
        /**
          <p>This symbol is the offset where the {@link com.github.mikephil.charting.R.attr#bib_indicatorSelectRes}
          attribute's value can be found in the {@link #BaseIndicatorBanner} array.
*/
        public static final int BaseIndicatorBanner_bib_indicatorSelectRes = 7;
        /**
          <p>This symbol is the offset where the {@link com.github.mikephil.charting.R.attr#bib_indicatorStyle}
          attribute's value can be found in the {@link #BaseIndicatorBanner} array.
*/
        public static final int BaseIndicatorBanner_bib_indicatorStyle = 0;
        /**
          <p>This symbol is the offset where the {@link com.github.mikephil.charting.R.attr#bib_indicatorUnselectColor}
          attribute's value can be found in the {@link #BaseIndicatorBanner} array.
*/
        public static final int BaseIndicatorBanner_bib_indicatorUnselectColor = 5;
        /**
          <p>This symbol is the offset where the {@link com.github.mikephil.charting.R.attr#bib_indicatorUnselectRes}
          attribute's value can be found in the {@link #BaseIndicatorBanner} array.
*/
        public static final int BaseIndicatorBanner_bib_indicatorUnselectRes = 8;
        /**
          <p>This symbol is the offset where the {@link com.github.mikephil.charting.R.attr#bib_indicatorWidth}
          attribute's value can be found in the {@link #BaseIndicatorBanner} array.
*/
        public static final int BaseIndicatorBanner_bib_indicatorWidth = 1;

        public static final int[] Theme = {
            0x7f01005f
        };
    }


}
