package com.elvibex.office.viewer.allfilereader;

public final class R {
  private R() {}

  public static final class anim {
    public static final int bot_anim = 0x7f01000c;
    public static final int down_to_up = 0x7f01001f;
    public static final int layoutanim_downtoup = 0x7f010021;
    public static final int side_slide = 0x7f010025;
    public static final int top_anim = 0x7f010026;

    private anim() {}
  }

  public static final class array {
    public static final int setting_items = 0x7f030000;

    private array() {}
  }

  public static final class attr {
    public static final int assetName = 0x7f04003b;
    public static final int panEnabled = 0x7f04031e;
    public static final int quickScaleEnabled = 0x7f040345;
    public static final int src = 0x7f04038c;
    public static final int tileBackgroundColor = 0x7f040429;
    public static final int zoomEnabled = 0x7f040485;

    private attr() {}
  }

  public static final class color {
    public static final int app_background_color = 0x7f06001d;
    public static final int black = 0x7f060022;
    public static final int clrapp = 0x7f060034;
    public static final int clrback = 0x7f060035;
    public static final int clrorange = 0x7f060036;
    public static final int clrred = 0x7f060037;
    public static final int day_night_both_white = 0x7f060043;
    public static final int excel_file_color = 0x7f060072;
    public static final int excel_file_color_light = 0x7f060073;
    public static final int excel_file_color_status_bar = 0x7f060074;
    public static final int highlighted_text_material_dark = 0x7f060078;
    public static final int highlighted_text_material_light = 0x7f060079;
    public static final int history_item_selected_color = 0x7f06007a;
    public static final int history_item_un_selected_color = 0x7f06007b;
    public static final int pdf_file_color = 0x7f06025a;
    public static final int pdf_file_color_light = 0x7f06025b;
    public static final int pdf_file_color_status_bar = 0x7f06025c;
    public static final int powerpoint_file_color = 0x7f06025d;
    public static final int powerpoint_file_color_light = 0x7f06025e;
    public static final int powerpoint_file_color_status_bar = 0x7f06025f;
    public static final int purple_200 = 0x7f060268;
    public static final int purple_500 = 0x7f060269;
    public static final int purple_700 = 0x7f06026a;
    public static final int teal_200 = 0x7f060279;
    public static final int teal_700 = 0x7f06027a;
    public static final int white = 0x7f060281;
    public static final int word_file_color = 0x7f060282;
    public static final int word_file_color_light = 0x7f060283;
    public static final int word_file_color_status_bar = 0x7f060284;

    private color() {}
  }

  public static final class drawable {
    public static final int ads_nativ = 0x7f080058;
    public static final int bnneradimg = 0x7f08005d;
    public static final int browse_files = 0x7f08005e;
    public static final int btn_black = 0x7f08005f;
    public static final int btn_border = 0x7f080060;
    public static final int btn_orange = 0x7f080065;
    public static final int btn_red = 0x7f08006a;
    public static final int btn_tool = 0x7f08006b;
    public static final int btn_white = 0x7f08006c;
    public static final int card = 0x7f08006d;
    public static final int delete_icon = 0x7f080082;
    public static final int doc_file = 0x7f080088;
    public static final int file_searching = 0x7f080089;
    public static final int ic_allread = 0x7f08008c;
    public static final int ic_back = 0x7f08008d;
    public static final int ic_backorange = 0x7f08008e;
    public static final int ic_backpink = 0x7f08008f;
    public static final int ic_backprpl = 0x7f080090;
    public static final int ic_backsky = 0x7f080091;
    public static final int ic_bg1 = 0x7f080092;
    public static final int ic_bg2 = 0x7f080093;
    public static final int ic_bg3 = 0x7f080094;
    public static final int ic_bg4 = 0x7f080095;
    public static final int ic_bg5 = 0x7f080096;
    public static final int ic_bg6 = 0x7f080097;
    public static final int ic_bg7 = 0x7f080098;
    public static final int ic_doccon = 0x7f08009c;
    public static final int ic_excelread = 0x7f08009e;
    public static final int ic_his = 0x7f08009f;
    public static final int ic_horblue = 0x7f0800a0;
    public static final int ic_horgreen = 0x7f0800a1;
    public static final int ic_horred = 0x7f0800a2;
    public static final int ic_horyellow = 0x7f0800a3;
    public static final int ic_imgcon = 0x7f0800a4;
    public static final int ic_imgtopdf = 0x7f0800a5;
    public static final int ic_imgtxt = 0x7f0800a6;
    public static final int ic_jpggif = 0x7f0800a8;
    public static final int ic_jpgpng = 0x7f0800a9;
    public static final int ic_launcher_background = 0x7f0800ab;
    public static final int ic_launcher_foreground = 0x7f0800ac;
    public static final int ic_menu_dotted = 0x7f0800b0;
    public static final int ic_more = 0x7f0800b1;
    public static final int ic_pdfcon = 0x7f0800b6;
    public static final int ic_pdfmrg = 0x7f0800b7;
    public static final int ic_pdfreader = 0x7f0800b8;
    public static final int ic_pdfsplit = 0x7f0800b9;
    public static final int ic_pnggif = 0x7f0800ba;
    public static final int ic_pngjpg = 0x7f0800bb;
    public static final int ic_pp = 0x7f0800bc;
    public static final int ic_pptread = 0x7f0800bd;
    public static final int ic_q_2 = 0x7f0800be;
    public static final int ic_q_3 = 0x7f0800bf;
    public static final int ic_q_4 = 0x7f0800c0;
    public static final int ic_q_5 = 0x7f0800c1;
    public static final int ic_rate = 0x7f0800c2;
    public static final int ic_readr = 0x7f0800c3;
    public static final int ic_recent = 0x7f0800c4;
    public static final int ic_rect3 = 0x7f0800c5;
    public static final int ic_setting = 0x7f0800c7;
    public static final int ic_share = 0x7f0800c8;
    public static final int ic_start = 0x7f0800c9;
    public static final int ic_top = 0x7f0800ca;
    public static final int ic_txttopdf = 0x7f0800cb;
    public static final int ic_wordread = 0x7f0800cc;
    public static final int icon = 0x7f0800cd;
    public static final int img_file = 0x7f0800ce;
    public static final int img_to_txt = 0x7f0800cf;
    public static final int jpg_to_gif = 0x7f0800d7;
    public static final int jpg_to_png = 0x7f0800d8;
    public static final int main_bg = 0x7f0800e1;
    public static final int merge_pdf = 0x7f0800ec;
    public static final int pdf_file = 0x7f08010e;
    public static final int pdf_file_simple = 0x7f08010f;
    public static final int pdf_reader = 0x7f080110;
    public static final int png_to_gif = 0x7f080111;
    public static final int png_to_jpg = 0x7f080112;
    public static final int pr_storage = 0x7f080113;
    public static final int sheet_bg = 0x7f08011d;
    public static final int sheet_bg_pressed = 0x7f08011e;
    public static final int sp_anim = 0x7f08011f;
    public static final int sp_bg = 0x7f080120;
    public static final int sp_txt = 0x7f080121;
    public static final int split_pdf = 0x7f080122;
    public static final int text_file = 0x7f080125;
    public static final int tick = 0x7f080126;

    private drawable() {}
  }

  public static final class font {
    public static final int proximasoft_medium = 0x7f090000;
    public static final int proximasoft_regular = 0x7f090001;
    public static final int proximasoft_semibold = 0x7f090002;

    private font() {}
  }

  public static final class id {
    public static final int ad_advertiser = 0x7f0a0047;
    public static final int ad_app_icon = 0x7f0a0048;
    public static final int ad_body = 0x7f0a0049;
    public static final int ad_call_to_action = 0x7f0a004a;
    public static final int ad_headline = 0x7f0a004c;
    public static final int ad_media = 0x7f0a004d;
    public static final int ad_native = 0x7f0a004e;
    public static final int ad_price = 0x7f0a004f;
    public static final int ad_stars = 0x7f0a0050;
    public static final int ad_store = 0x7f0a0051;
    public static final int animation_view = 0x7f0a005e;
    public static final int appFrame = 0x7f0a0061;
    public static final int banner = 0x7f0a0069;
    public static final int bannerAds = 0x7f0a006a;
    public static final int browser = 0x7f0a0076;
    public static final int btnRetry = 0x7f0a007c;
    public static final int cbSelectAll = 0x7f0a0085;
    public static final int cvHeader = 0x7f0a00ac;
    public static final int etEnterText = 0x7f0a00db;
    public static final int etFileName = 0x7f0a00dc;
    public static final int etTextFromImage = 0x7f0a00dd;
    public static final int flNoFileFound = 0x7f0a00ec;
    public static final int fl_adplaceholder = 0x7f0a00ed;
    public static final int frm_lybnr = 0x7f0a00f2;
    public static final int frm_lyntv = 0x7f0a00f3;
    public static final int hint_txt = 0x7f0a0109;
    public static final int img_back = 0x7f0a0116;
    public static final int img_icon = 0x7f0a0117;
    public static final int img_setting = 0x7f0a0118;
    public static final int img_start = 0x7f0a0119;
    public static final int ivBackIcon = 0x7f0a0125;
    public static final int ivDeleteIcon = 0x7f0a0126;
    public static final int ivDone = 0x7f0a0127;
    public static final int ivImageFullView = 0x7f0a0128;
    public static final int ivImageView = 0x7f0a0129;
    public static final int ivMenuIcon = 0x7f0a012a;
    public static final int lin_ads = 0x7f0a0136;
    public static final int lin_allreadfile = 0x7f0a0137;
    public static final int lin_doctoopdf = 0x7f0a0138;
    public static final int lin_doctopdf = 0x7f0a0139;
    public static final int lin_excelreader = 0x7f0a013a;
    public static final int lin_history = 0x7f0a013b;
    public static final int lin_imageconverter = 0x7f0a013c;
    public static final int lin_imgtopdf = 0x7f0a013d;
    public static final int lin_imgtotxt = 0x7f0a013e;
    public static final int lin_jpgtogif = 0x7f0a013f;
    public static final int lin_jpgtopng = 0x7f0a0140;
    public static final int lin_mergepdf = 0x7f0a0141;
    public static final int lin_pdfconverter = 0x7f0a0142;
    public static final int lin_pdffile = 0x7f0a0143;
    public static final int lin_pdftoimg = 0x7f0a0144;
    public static final int lin_pngtogif = 0x7f0a0145;
    public static final int lin_pngtojpg = 0x7f0a0146;
    public static final int lin_pp = 0x7f0a0147;
    public static final int lin_pptreader = 0x7f0a0148;
    public static final int lin_rate = 0x7f0a0149;
    public static final int lin_readers = 0x7f0a014a;
    public static final int lin_recent = 0x7f0a014b;
    public static final int lin_share = 0x7f0a014c;
    public static final int lin_splitpdf = 0x7f0a014d;
    public static final int lin_txttopdf = 0x7f0a014e;
    public static final int lin_wordfile = 0x7f0a014f;
    public static final int llAllImagesToPdf = 0x7f0a0155;
    public static final int llConvert = 0x7f0a0156;
    public static final int llConvertToPdf = 0x7f0a0157;
    public static final int llDeleteFile = 0x7f0a0158;
    public static final int llHistoryItemViewMain = 0x7f0a0159;
    public static final int llItemViewMain = 0x7f0a015a;
    public static final int llJpgToPdf = 0x7f0a015b;
    public static final int llMainLayout = 0x7f0a015c;
    public static final int llMainLayoutFragment = 0x7f0a015d;
    public static final int llPngToPdf = 0x7f0a015e;
    public static final int llSelectFile = 0x7f0a015f;
    public static final int llShareFile = 0x7f0a0160;
    public static final int llViewFile = 0x7f0a0161;
    public static final int llbnr = 0x7f0a0165;
    public static final int loading = 0x7f0a016d;
    public static final int mCvNoFileFound = 0x7f0a016e;
    public static final int main = 0x7f0a016f;
    public static final int main5 = 0x7f0a0170;
    public static final int menuFileInfo = 0x7f0a0189;
    public static final int menuShareFile = 0x7f0a018a;
    public static final int no = 0x7f0a01bf;
    public static final int noti_current_country = 0x7f0a01c5;
    public static final int noti_disconnect = 0x7f0a01c6;
    public static final int noti_ul_dl = 0x7f0a01c7;
    public static final int notification_lyt = 0x7f0a01c9;
    public static final int pdfView = 0x7f0a01dd;
    public static final int pdfViewOptionTwo = 0x7f0a01de;
    public static final int progressBar = 0x7f0a01e5;
    public static final int qrekaAds = 0x7f0a01e8;
    public static final int qrekaNtiv = 0x7f0a01e9;
    public static final int rate_text = 0x7f0a01ee;
    public static final int recyclerview = 0x7f0a01f1;
    public static final int rvRecentOpens = 0x7f0a01fd;
    public static final int sheets = 0x7f0a0218;
    public static final int spaceBanner = 0x7f0a0226;
    public static final int spaceNative = 0x7f0a0227;
    public static final int status_bar_height = 0x7f0a023a;
    public static final int tabLayout = 0x7f0a0241;
    public static final int title = 0x7f0a0267;
    public static final int toolBar = 0x7f0a026e;
    public static final int toolBarTitle = 0x7f0a026f;
    public static final int toolbarBackground = 0x7f0a0270;
    public static final int tvBnum = 0x7f0a027c;
    public static final int tvCancelBtn = 0x7f0a027d;
    public static final int tvDescription = 0x7f0a027e;
    public static final int tvFileLastModified = 0x7f0a027f;
    public static final int tvFileName = 0x7f0a0280;
    public static final int tvFilePath = 0x7f0a0281;
    public static final int tvFileSize = 0x7f0a0282;
    public static final int tvFileType = 0x7f0a0283;
    public static final int tvGotItBtn = 0x7f0a0284;
    public static final int tvNnum = 0x7f0a0285;
    public static final int tvNoFileFound = 0x7f0a0286;
    public static final int tvSelectedFileName = 0x7f0a0287;
    public static final int tvTextView = 0x7f0a0288;
    public static final int tvTitle = 0x7f0a0289;
    public static final int tvToolbarTitle = 0x7f0a028a;
    public static final int tvWait = 0x7f0a028b;
    public static final int tvYesBtn = 0x7f0a028c;
    public static final int txt_appname = 0x7f0a0291;
    public static final int txt_next = 0x7f0a0294;
    public static final int txt_storage = 0x7f0a0295;
    public static final int viewPager = 0x7f0a029d;
    public static final int webview = 0x7f0a02a5;
    public static final int yes = 0x7f0a02af;

    private id() {}
  }

  public static final class layout {
    public static final int activity_all_images_to_pdf = 0x7f0d001c;
    public static final int activity_doc_to_pdf = 0x7f0d001d;
    public static final int activity_doc_topdf_main = 0x7f0d001e;
    public static final int activity_docfile_view = 0x7f0d001f;
    public static final int activity_excel_file = 0x7f0d0020;
    public static final int activity_files_view = 0x7f0d0021;
    public static final int activity_image_con = 0x7f0d0022;
    public static final int activity_image_to_pdfmain = 0x7f0d0023;
    public static final int activity_image_to_text = 0x7f0d0024;
    public static final int activity_jpg_to_gif_file = 0x7f0d0025;
    public static final int activity_jpg_to_pdf = 0x7f0d0026;
    public static final int activity_jpg_to_png = 0x7f0d0027;
    public static final int activity_jpg_to_png_file = 0x7f0d0028;
    public static final int activity_load_storage_files = 0x7f0d0029;
    public static final int activity_main = 0x7f0d002a;
    public static final int activity_merge_pdf_files = 0x7f0d002b;
    public static final int activity_pdf_history = 0x7f0d002c;
    public static final int activity_pdf_reader_main = 0x7f0d002d;
    public static final int activity_pdf_to_images = 0x7f0d002e;
    public static final int activity_pdfconverter = 0x7f0d002f;
    public static final int activity_pdfview = 0x7f0d0030;
    public static final int activity_png_to_gif_file = 0x7f0d0031;
    public static final int activity_png_to_jpg_file = 0x7f0d0032;
    public static final int activity_png_to_pdf = 0x7f0d0033;
    public static final int activity_pr_storage = 0x7f0d0034;
    public static final int activity_readers = 0x7f0d0035;
    public static final int activity_recent = 0x7f0d0036;
    public static final int activity_selection = 0x7f0d0037;
    public static final int activity_setting = 0x7f0d0038;
    public static final int activity_splash = 0x7f0d0039;
    public static final int activity_split_pdf = 0x7f0d003a;
    public static final int activity_text_file_to_pdf = 0x7f0d003b;
    public static final int activity_text_to_pdf = 0x7f0d003c;
    public static final int activity_web_view_base = 0x7f0d003d;
    public static final int adapter_load_storage_files = 0x7f0d003e;
    public static final int adapter_pdf_history = 0x7f0d003f;
    public static final int adapter_pdf_reader_item = 0x7f0d0040;
    public static final int adapter_recent_opens = 0x7f0d0041;
    public static final int ads_item = 0x7f0d0046;
    public static final int banner_ad_layout = 0x7f0d0047;
    public static final int dialog_connection = 0x7f0d005f;
    public static final int dialog_costum = 0x7f0d0060;
    public static final int dialog_costum_history_item_options = 0x7f0d0061;
    public static final int dialog_go_to_settings_for_permissions = 0x7f0d0062;
    public static final int dialog_screen_ad_loading = 0x7f0d0063;
    public static final int file_info_dialog = 0x7f0d0065;
    public static final int fragment_pdf_reader = 0x7f0d0066;
    public static final int nativ_content_layout = 0x7f0d0098;
    public static final int native_ad_layout = 0x7f0d0099;
    public static final int ratus_dailog = 0x7f0d00aa;
    public static final int row_notification_layout = 0x7f0d00ab;
    public static final int select_dialog_singlechoice = 0x7f0d00af;
    public static final int setting_dialog_item = 0x7f0d00b1;

    private layout() {}
  }

  public static final class menu {
    public static final int options_menu = 0x7f0e0002;

    private menu() {}
  }

  public static final class mipmap {
    public static final int ic_launcher = 0x7f0f0000;
    public static final int ic_launcher_foreground = 0x7f0f0001;
    public static final int ic_launcher_round = 0x7f0f0002;

    private mipmap() {}
  }

  public static final class string {
    public static final int all_files_reader = 0x7f11001b;
    public static final int all_images_to_pdf = 0x7f11001c;
    public static final int app_name = 0x7f11001e;
    public static final int app_not_found = 0x7f11001f;
    public static final int browse_your_files = 0x7f110023;
    public static final int compress_dpf = 0x7f11003b;
    public static final int compress_pdf_files = 0x7f11003c;
    public static final int convert = 0x7f11003d;
    public static final int convert_to_pdf = 0x7f11003e;
    public static final int convert_to_text = 0x7f11003f;
    public static final int delete_file = 0x7f110041;
    public static final int dialog_ascending = 0x7f110042;
    public static final int dialog_create_folder_error = 0x7f110043;
    public static final int dialog_descending = 0x7f110044;
    public static final int dialog_file_name = 0x7f110045;
    public static final int dialog_file_rename_error = 0x7f110046;
    public static final int dialog_folder_name = 0x7f110047;
    public static final int dialog_name_error = 0x7f110048;
    public static final int doc_file_to_pdf = 0x7f110049;
    public static final int doc_to_pdf = 0x7f11004a;
    public static final int document_converter = 0x7f11004b;
    public static final int document_to_pdf = 0x7f11004c;
    public static final int done = 0x7f11004d;
    public static final int excel_reader = 0x7f11004f;
    public static final int file_info = 0x7f110056;
    public static final int file_name_ = 0x7f110057;
    public static final int for_better_experience = 0x7f110058;
    public static final int image_converter = 0x7f11005b;
    public static final int image_to_pdf = 0x7f11005c;
    public static final int image_to_text = 0x7f11005d;
    public static final int item_view_role_description = 0x7f11005e;
    public static final int jpg_to_gif = 0x7f11005f;
    public static final int jpg_to_pdf = 0x7f110060;
    public static final int jpg_to_png = 0x7f110061;
    public static final int merge_dpf = 0x7f110086;
    public static final int merge_files_to_pdf = 0x7f110087;
    public static final int merge_pdf_files = 0x7f110088;
    public static final int no_excel_file_found = 0x7f1100ad;
    public static final int no_file_found_in_history = 0x7f1100ae;
    public static final int no_file_found_in_storage = 0x7f1100af;
    public static final int no_pdf_file_found = 0x7f1100b0;
    public static final int no_ppt_file_found = 0x7f1100b1;
    public static final int no_word_file_found = 0x7f1100b2;
    public static final int pdf_converter = 0x7f1100bf;
    public static final int pdf_to_images = 0x7f1100c0;
    public static final int pg_toolsbar_note = 0x7f1100c1;
    public static final int please_enter_file_name = 0x7f1100c2;
    public static final int png_to_gif = 0x7f1100c3;
    public static final int png_to_jpg = 0x7f1100c4;
    public static final int png_to_pdf = 0x7f1100c5;
    public static final int power_point_reader = 0x7f1100c6;
    public static final int ppt_reader = 0x7f1100c7;
    public static final int privacy_policy_link = 0x7f1100c8;
    public static final int read_all_files = 0x7f1100c9;
    public static final int read_pdf = 0x7f1100ca;
    public static final int readers = 0x7f1100cb;
    public static final int recents = 0x7f1100cc;
    public static final int selected_images_ = 0x7f1100d5;
    public static final int shareUsing = 0x7f1100d6;
    public static final int share_file = 0x7f1100d7;
    public static final int split_pdf = 0x7f1100d8;
    public static final int split_pdf_file = 0x7f1100d9;
    public static final int sys_button_cancel = 0x7f1100db;
    public static final int sys_button_ok = 0x7f1100dc;
    public static final int sys_button_search = 0x7f1100dd;
    public static final int sys_menu_settings = 0x7f1100de;
    public static final int sys_name = 0x7f1100df;
    public static final int sys_search_hint = 0x7f1100e0;
    public static final int sys_share_title = 0x7f1100e1;
    public static final int text_to_pdf = 0x7f1100e2;
    public static final int traffic_limit = 0x7f1100e4;
    public static final int traffic_stats = 0x7f1100e5;
    public static final int we_need_storage_permission_to_proceed_please_go_to_settings_to_allow_permission_you_denied = 0x7f1100e6;
    public static final int word_reader = 0x7f1100e7;

    private string() {}
  }

  public static final class style {
    public static final int AdAttribution = 0x7f120000;
    public static final int MyAlertDialogStyle = 0x7f120125;
    public static final int Theme_PDFReaderAppEditPDF = 0x7f120266;

    private style() {}
  }

  public static final class styleable {
    public static final int SubsamplingScaleImageView_assetName = 0;
    public static final int SubsamplingScaleImageView_panEnabled = 1;
    public static final int SubsamplingScaleImageView_quickScaleEnabled = 2;
    public static final int SubsamplingScaleImageView_src = 3;
    public static final int SubsamplingScaleImageView_tileBackgroundColor = 4;
    public static final int SubsamplingScaleImageView_zoomEnabled = 5;
    public static final int[] SubsamplingScaleImageView = new int[] {
      0x7f04003b, 0x7f04031e, 0x7f040345, 0x7f04038c, 0x7f040429, 0x7f040485
    };

    private styleable() {}
  }

  public static final class xml {
    public static final int network_security_config = 0x7f140001;
    public static final int provider_paths = 0x7f140002;

    private xml() {}
  }
}
