package com.syrevex.sz;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int transparent=0x7f040000;
        public static final int white=0x7f040001;
        public static final int black=0x7f040002;
        public static final int blue=0x7f040003;
        public static final int top_blue_color=0x7f040004;
        public static final int yellow=0x7f040005;
        public static final int gray=0x7f040006;
        public static final int mytransparent=0x7f040007;
        public static final int loading_more_text_color=0x7f040008;
        public static final int list_divider_color=0x7f040009;
        public static final int theme_red=0x7f04000a;
        public static final int guide_bg_color=0x7f04000b;
        public static final int theme_green=0x7f04000c;
        public static final int scroll_start_color=0x7f04000d;
        public static final int scroll_start_color2=0x7f04000e;
        public static final int scroll_end_color=0x7f04000f;
        public static final int scroll_end_color2=0x7f040010;
        public static final int alpha_00=0x7f040011;
        public static final int deepblue=0x7f040012;
        public static final int alpha_60=0x7f040013;
        public static final int list_select_color=0x7f040014;
        public static final int progressbar_startColor=0x7f040015;
        public static final int progressbar_centerColor=0x7f040016;
        public static final int progressbar_endColor=0x7f040017;
        public static final int menu_text_color=0x7f040018;
        public static final int menu_text_focused_color=0x7f040019;
        public static final int menu_text_focused_color2=0x7f04001a;
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int body_bg=0x7f020001;
        public static final int close_btn_normal=0x7f020002;
        public static final int data=0x7f020003;
        public static final int footer_bg=0x7f020004;
        public static final int header=0x7f020005;
        public static final int header_bg=0x7f020006;
        public static final int ic_launcher=0x7f020007;
        public static final int icon=0x7f020008;
        public static final int loading_animation=0x7f020009;
        public static final int loading_dialog_bg=0x7f02000a;
        public static final int loading_dialog_icon=0x7f02000b;
        public static final int loading_dialog_progressbar=0x7f02000c;
        public static final int pay19_btn_cfm_bg=0x7f02000d;
        public static final int pay19_input_bg=0x7f02000e;
        public static final int pay19_item_bg=0x7f02000f;
        public static final int pay19_item_selector=0x7f020010;
        public static final int pay19_main_frame=0x7f020011;
        public static final int pay_item_bg_normal=0x7f020012;
        public static final int pay_item_bg_over=0x7f020013;
        public static final int pay_item_bg_selector=0x7f020014;
        public static final int pay_item_bg_selector2=0x7f020015;
        public static final int pay_panel_bg=0x7f020016;
        public static final int payment_loading=0x7f020017;
        public static final int paymodel_caifutong=0x7f020018;
        public static final int paymodel_chongzhika=0x7f020019;
        public static final int paymodel_sms=0x7f02001a;
        public static final int paymodel_tag_remen=0x7f02001b;
        public static final int paymodel_tag_tuijian=0x7f02001c;
        public static final int paymodel_weixin=0x7f02001d;
        public static final int paymodel_xinyongka=0x7f02001e;
        public static final int paymodel_yinlian=0x7f02001f;
        public static final int paymodel_zhifubao=0x7f020020;
        public static final int pmode_item_normal=0x7f020021;
        public static final int pmode_item_selected=0x7f020022;
        public static final int secon_bg=0x7f020023;
        public static final int vg_bt_h=0x7f020024;
        public static final int vg_bt_n=0x7f020025;
        public static final int vg_btn_selector=0x7f020026;
    }
    public static final class id {
        public static final int confirm_btn=0x7f070010;
        public static final int desc=0x7f07000d;
        public static final int gridView1=0x7f07000c;
        public static final int item_img=0x7f070005;
        public static final int item_name=0x7f070006;
        public static final int item_tag=0x7f070007;
        public static final int ll=0x7f07000e;
        public static final int loading_main=0x7f070002;
        public static final int loading_progress=0x7f070003;
        public static final int loading_text=0x7f070004;
        public static final int main_close_id=0x7f07000b;
        public static final int main_xprice_id=0x7f070009;
        public static final int main_zprice_id=0x7f07000a;
        public static final int quit=0x7f070011;
        public static final int rootContent=0x7f070008;
        public static final int total_fee=0x7f07000f;
        public static final int tv_content=0x7f070001;
        public static final int tv_title=0x7f070000;
        public static final int webView=0x7f070012;
    }
    public static final class layout {
        public static final int game_notify_layout=0x7f030000;
        public static final int loading_dialog=0x7f030001;
        public static final int pay_item=0x7f030002;
        public static final int pay_main=0x7f030003;
        public static final int pay_main_bk=0x7f030004;
        public static final int sdk_game_pay=0x7f030005;
        public static final int webviewdialog=0x7f030006;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int dialog=0x7f050001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int DialogTheme=0x7f060002;
        public static final int loadingDialog=0x7f060003;
    }
}
