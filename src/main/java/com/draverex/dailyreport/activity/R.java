package com.draverex.dailyreport.activity;

public final class R {
    public static final class anim {
        public static final int slide_in_right=0x7f040000;
        public static final int slide_out_left=0x7f040001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f050000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int active_member_count=0x7f020000;
        public static final int amount_like=0x7f020001;
        public static final int ap=0x7f020002;
        public static final int arrowright=0x7f020003;
        public static final int asc_1=0x7f020004;
        public static final int asc_2=0x7f020005;
        public static final int asc_3=0x7f020006;
        public static final int asc_4=0x7f020007;
        public static final int asc_5=0x7f020008;
        public static final int back=0x7f020009;
        public static final int bblb_brand=0x7f02000a;
        public static final int bblb_delivery_return=0x7f02000b;
        public static final int bblb_dhsh=0x7f02000c;
        public static final int bblb_dml=0x7f02000d;
        public static final int bblb_good_rank=0x7f02000e;
        public static final int bblb_good_structure=0x7f02000f;
        public static final int bblb_jrfx=0x7f020010;
        public static final int bblb_kczz=0x7f020011;
        public static final int bblb_klfx=0x7f020012;
        public static final int bblb_kpi=0x7f020013;
        public static final int bblb_member_kpi=0x7f020014;
        public static final int bblb_ppdb=0x7f020015;
        public static final int bblb_product_type_structure=0x7f020016;
        public static final int bblb_qdzb=0x7f020017;
        public static final int bblb_real_time=0x7f020018;
        public static final int bblb_retail=0x7f020019;
        public static final int bblb_rx_vs_cb=0x7f02001a;
        public static final int bblb_rx_vs_jy=0x7f02001b;
        public static final int bblb_rx_vs_rs=0x7f02001c;
        public static final int bblb_store_compare=0x7f02001d;
        public static final int bblb_store_favorite=0x7f02001e;
        public static final int bblb_store_rank=0x7f02001f;
        public static final int bblb_store_sum=0x7f020020;
        public static final int bblb_target_kpi=0x7f020021;
        public static final int bblb_ycwb=0x7f020022;
        public static final int bblb_zcsf=0x7f020023;
        public static final int btn_code_lock_default_holo=0x7f020024;
        public static final int btn_code_lock_touched_holo=0x7f020025;
        public static final int change_password_background=0x7f020026;
        public static final int child=0x7f020027;
        public static final int close=0x7f020028;
        public static final int days=0x7f020029;
        public static final int delivery_statistic=0x7f02002a;
        public static final int desc_1=0x7f02002b;
        public static final int desc_2=0x7f02002c;
        public static final int desc_3=0x7f02002d;
        public static final int desc_4=0x7f02002e;
        public static final int desc_5=0x7f02002f;
        public static final int downarrow=0x7f020030;
        public static final int ecommerce=0x7f020031;
        public static final int first_access=0x7f020032;
        public static final int flagblue=0x7f020033;
        public static final int flaggreen=0x7f020034;
        public static final int flagpink=0x7f020035;
        public static final int flagred=0x7f020036;
        public static final int forget_password_background=0x7f020037;
        public static final int full_num=0x7f020038;
        public static final int gesture_background=0x7f020039;
        public static final int gesture_node_selected=0x7f02003a;
        public static final int gesture_node_unselected=0x7f02003b;
        public static final int girl=0x7f02003c;
        public static final int greysearch=0x7f02003d;
        public static final int help=0x7f02003e;
        public static final int ic_launcher=0x7f02003f;
        public static final int jhd=0x7f020040;
        public static final int jiantou=0x7f020041;
        public static final int kpi_all_stores=0x7f020042;
        public static final int kpi_amount=0x7f020043;
        public static final int kpi_aps=0x7f020044;
        public static final int kpi_avg_price=0x7f020045;
        public static final int kpi_buy_rate=0x7f020046;
        public static final int kpi_cancel_doc=0x7f020047;
        public static final int kpi_comparable_store=0x7f020048;
        public static final int kpi_compare_amount_rate=0x7f020049;
        public static final int kpi_customer_count=0x7f02004a;
        public static final int kpi_discount=0x7f02004b;
        public static final int kpi_doc_count=0x7f02004c;
        public static final int kpi_doc_number=0x7f02004d;
        public static final int kpi_rank=0x7f02004e;
        public static final int kpi_same_city_rate=0x7f02004f;
        public static final int kpi_vip_rate=0x7f020050;
        public static final int launch=0x7f020051;
        public static final int ledin=0x7f020052;
        public static final int line=0x7f020053;
        public static final int livin=0x7f020054;
        public static final int loading_1=0x7f020055;
        public static final int loading_2=0x7f020056;
        public static final int loading_3=0x7f020057;
        public static final int loading_4=0x7f020058;
        public static final int login=0x7f020059;
        public static final int lost_num=0x7f02005a;
        public static final int mapgreen=0x7f02005b;
        public static final int mapred=0x7f02005c;
        public static final int member_count=0x7f02005d;
        public static final int men=0x7f02005e;
        public static final int menu=0x7f02005f;
        public static final int months=0x7f020060;
        public static final int more=0x7f020061;
        public static final int new_member_count=0x7f020062;
        public static final int new_product=0x7f020063;
        public static final int old_product=0x7f020064;
        public static final int page_navigation=0x7f020065;
        public static final int draverex=0x7f020066;
        public static final int petitavril=0x7f020067;
        public static final int prein_num=0x7f020068;
        public static final int rank_1=0x7f020069;
        public static final int rank_2=0x7f02006a;
        public static final int rank_3=0x7f02006b;
        public static final int rate=0x7f02006c;
        public static final int retail_num=0x7f02006d;
        public static final int retail_num_week=0x7f02006e;
        public static final int retail_week=0x7f02006f;
        public static final int return_statistic=0x7f020070;
        public static final int search=0x7f020071;
        public static final int select=0x7f020072;
        public static final int share_email=0x7f020073;
        public static final int share_wechat=0x7f020074;
        public static final int short_num=0x7f020075;
        public static final int special_product=0x7f020076;
        public static final int store_inv=0x7f020077;
        public static final int store_num=0x7f020078;
        public static final int tab_brand=0x7f020079;
        public static final int tab_cdsf=0x7f02007a;
        public static final int tab_delivery_return=0x7f02007b;
        public static final int tab_dhsh=0x7f02007c;
        public static final int tab_dml=0x7f02007d;
        public static final int tab_jrfx=0x7f02007e;
        public static final int tab_kczz=0x7f02007f;
        public static final int tab_klfx=0x7f020080;
        public static final int tab_kpi=0x7f020081;
        public static final int tab_member_kpi=0x7f020082;
        public static final int tab_ppdb=0x7f020083;
        public static final int tab_product_rank=0x7f020084;
        public static final int tab_product_structure=0x7f020085;
        public static final int tab_product_type_structure=0x7f020086;
        public static final int tab_qdzb=0x7f020087;
        public static final int tab_retail=0x7f020088;
        public static final int tab_rx_vs_cb=0x7f020089;
        public static final int tab_rx_vs_jy=0x7f02008a;
        public static final int tab_rx_vs_rs=0x7f02008b;
        public static final int tab_store_compare=0x7f02008c;
        public static final int tab_store_compare_kpi=0x7f02008d;
        public static final int tab_store_favorite=0x7f02008e;
        public static final int tab_store_rank=0x7f02008f;
        public static final int tab_store_sum=0x7f020090;
        public static final int tab_target_kpi=0x7f020091;
        public static final int tab_ycwb=0x7f020092;
        public static final int total_statistic=0x7f020093;
        public static final int unselect=0x7f020094;
        public static final int uparrow=0x7f020095;
        public static final int usernamepassword=0x7f020096;
        public static final int warehouse_inv=0x7f020097;
        public static final int warehouse_num=0x7f020098;
        public static final int week_day=0x7f020099;
        public static final int weeks=0x7f02009a;
        public static final int weiguanzhu=0x7f02009b;
        public static final int women=0x7f02009c;
        public static final int years=0x7f02009d;
        public static final int yiguanzhu=0x7f02009e;
    }
    public static final class layout {
        public static final int activity_login=0x7f030000;
    }
    public static final class string {
        public static final int action_settings=0x7f070005;
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070004;
        public static final int title_activity_lgoin=0x7f070007;
        public static final int title_activity_login=0x7f070006;
        public static final int title_section1=0x7f070001;
        public static final int title_section2=0x7f070002;
        public static final int title_section3=0x7f070003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
}
