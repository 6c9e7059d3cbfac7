package com.bratenor.custom.ui;

public final class R {
	public static final class attr {
		public static final int firstText=0x7f01000d;
		public static final int fourthValue=0x7f01000b;
		public static final int layoutBackground=0x7f01001a;
		public static final int rightText=0x7f010005;
		public static final int title_single_line=0x7f010018;
		public static final int rightPercentageBackground=0x7f010007;
		public static final int markerValue=0x7f010015;
		public static final int textsSize=0x7f010000;
		public static final int thirdText=0x7f01000f;
		public static final int secondTextBackground=0x7f010012;
		public static final int percentageTextSize=0x7f010003;
		public static final int fourthText=0x7f010010;
		public static final int valuesTextSize=0x7f01000c;
		public static final int title_text_color=0x7f010017;
		public static final int firstTextBackground=0x7f010011;
		public static final int markerTextSize=0x7f010016;
		public static final int imageSource=0x7f010019;
		public static final int secondValue=0x7f010009;
		public static final int thirdTextBackground=0x7f010013;
		public static final int firstValue=0x7f010008;
		public static final int leftText=0x7f010004;
		public static final int leftPercentageBackground=0x7f010006;
		public static final int fourthTextBackground=0x7f010014;
		public static final int leftPercentage=0x7f010002;
		public static final int secondText=0x7f01000e;
		public static final int thirdValue=0x7f01000a;
		public static final int noDataBackground=0x7f010001;
	}
	public static final class color {
		public static final int wefiCustomGrayGrdientBottom=0x7f060001;
		public static final int wefiCustomGrayGrdientTop=0x7f060000;
		public static final int wefiCustomBlue1GrdientTop=0x7f060006;
		public static final int wefiCustomGreen1GrdientBottom=0x7f06000d;
		public static final int wefiCustomBlue2GrdientBottom=0x7f060009;
		public static final int wefiCustomBlueGrdientBottom=0x7f060003;
		public static final int wefiCustomGreenGrdientTop=0x7f060004;
		public static final int wefiCustomBlue3GrdientTop=0x7f06000a;
		public static final int wefiCustomOrangeGrdientTop=0x7f06000e;
		public static final int wefiCustomGreen1GrdientTop=0x7f06000c;
		public static final int wefiCustomBlue3GrdientBottom=0x7f06000b;
		public static final int wefiCustomBlue1GrdientBottom=0x7f060007;
		public static final int wefiCustomGreenGrdientBottom=0x7f060005;
		public static final int wefiCustomOrangeGrdientBottom=0x7f06000f;
		public static final int wefiCustomBlueGrdientTop=0x7f060002;
		public static final int wefiCustomBlue2GrdientTop=0x7f060008;
	}
	public static final class string {
		public static final int multipleValueGaugeMarkerText=0x7f080001;
		public static final int gaugeNotEnoughData=0x7f080000;
	}
	public static final class dimen {
		public static final int wefiCustomMultipleValueGaugeValueTextSize=0x7f07000a;
		public static final int wefiCustomGaugeMargin=0x7f070000;
		public static final int wefiCustomGaugeInTextVerticalPadding=0x7f070007;
		public static final int wefiCustomGaugeTopMargin=0x7f070001;
		public static final int wefiCustomGaugeHorizontalEdgeMargin=0x7f070003;
		public static final int wefiCustomGaugeBottomMargin=0x7f070002;
		public static final int wefiCustomGaugeTextHorizontalEdgeMargin=0x7f070004;
		public static final int wefiCustomGaugeRadiusCorners=0x7f07000b;
		public static final int wefiCustomGaugeInTextHorizontalEdgePadding=0x7f070008;
		public static final int wefiCustomGaugeTextSize=0x7f070005;
		public static final int wefiCustomGaugeValueTextSize=0x7f070006;
		public static final int wefiCustomMultipleValueGaugeMarkerValuePositionOffset=0x7f070009;
	}
	public static final class styleable {
		public static final int[] MultipleValueGaugeWidget={ 0x7f010000, 0x7f010001, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016 };
		public static final int MultipleValueGaugeWidget_fourthValue=5;
		public static final int MultipleValueGaugeWidget_markerTextSize=16;
		public static final int MultipleValueGaugeWidget_firstTextBackground=11;
		public static final int MultipleValueGaugeWidget_secondValue=3;
		public static final int MultipleValueGaugeWidget_thirdText=9;
		public static final int MultipleValueGaugeWidget_secondTextBackground=12;
		public static final int MultipleValueGaugeWidget_secondText=8;
		public static final int MultipleValueGaugeWidget_markerValue=15;
		public static final int MultipleValueGaugeWidget_firstValue=2;
		public static final int MultipleValueGaugeWidget_textsSize=0;
		public static final int MultipleValueGaugeWidget_firstText=7;
		public static final int MultipleValueGaugeWidget_fourthText=10;
		public static final int MultipleValueGaugeWidget_valuesTextSize=6;
		public static final int MultipleValueGaugeWidget_fourthTextBackground=14;
		public static final int MultipleValueGaugeWidget_thirdValue=4;
		public static final int MultipleValueGaugeWidget_noDataBackground=1;
		public static final int MultipleValueGaugeWidget_thirdTextBackground=13;
		public static final int[] CustomCheckBoxPreference={ 0x7f010017, 0x7f010018 };
		public static final int CustomCheckBoxPreference_title_text_color=0;
		public static final int CustomCheckBoxPreference_title_single_line=1;
		public static final int[] GifImageView={ 0x7f010019, 0x7f01001a };
		public static final int GifImageView_layoutBackground=1;
		public static final int GifImageView_imageSource=0;
		public static final int[] GaugeWidget={ 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007 };
		public static final int GaugeWidget_leftPercentage=2;
		public static final int GaugeWidget_leftPercentageBackground=6;
		public static final int GaugeWidget_textsSize=0;
		public static final int GaugeWidget_rightPercentageBackground=7;
		public static final int GaugeWidget_noDataBackground=1;
		public static final int GaugeWidget_leftText=4;
		public static final int GaugeWidget_percentageTextSize=3;
		public static final int GaugeWidget_rightText=5;
	}
	public static final class layout {
		public static final int multiple_value_gauge_layout=0x7f03002e;
		public static final int gauge_layout=0x7f030025;
	}
	public static final class drawable {
		public static final int grey_background=0x7f020082;
		public static final int wefi_blue3_gradient=0x7f0200f0;
		public static final int ic_list_sport=0x7f020097;
		public static final int ic_list_medical=0x7f02008e;
		public static final int wefi_round_corners_gray_gradient=0x7f02011e;
		public static final int ic_list_transportation=0x7f020099;
		public static final int blue_background=0x7f02005c;
		public static final int ic_list_airport=0x7f020087;
		public static final int ic_list_other=0x7f020092;
		public static final int ic_list_walking=0x7f02009a;
		public static final int wefi_orange_gradient=0x7f02011c;
		public static final int wefi_round_left_blue_gradient=0x7f020120;
		public static final int ic_list_office=0x7f020090;
		public static final int ic_list_onboard=0x7f020091;
		public static final int ic_list_entertainment=0x7f02008b;
		public static final int ic_list_tourist=0x7f020098;
		public static final int multiple_value_gauge_marker=0x7f0200bc;
		public static final int wefi_green1_gradient=0x7f0200f9;
		public static final int green_background=0x7f020081;
		public static final int ic_list_shopping=0x7f020096;
		public static final int ic_list_library=0x7f02008d;
		public static final int wefi_blue2_gradient=0x7f0200ef;
		public static final int ic_list_municipal=0x7f02008f;
		public static final int ic_spot_image_wifi_sign=0x7f0200ab;
		public static final int gauge_marker=0x7f020080;
		public static final int ic_list_hotel=0x7f02008c;
		public static final int ic_list_restaurant=0x7f020095;
		public static final int ic_list_coffee=0x7f020089;
		public static final int ic_list_education=0x7f02008a;
		public static final int ic_list_res_share=0x7f020093;
		public static final int wefi_round_right_green_gradient=0x7f020121;
		public static final int gauge_bg=0x7f02007f;
		public static final int ic_list_biz=0x7f020088;
		public static final int wefi_round_left_blue1_gradient=0x7f02011f;
		public static final int ic_list_residence=0x7f020094;
	}
	public static final class id {
		public static final int thirdValue=0x7f0e0092;
		public static final int firstText=0x7f0e008c;
		public static final int rightText=0x7f0e0077;
		public static final int firstValue=0x7f0e0090;
		public static final int noData=0x7f0e0075;
		public static final int leftPercentage=0x7f0e0073;
		public static final int secondValue=0x7f0e0091;
		public static final int leftText=0x7f0e0076;
		public static final int rightPercentage=0x7f0e0074;
		public static final int fourthValue=0x7f0e0093;
		public static final int fourthText=0x7f0e008f;
		public static final int thirdText=0x7f0e008e;
		public static final int secondText=0x7f0e008d;
	}
}
