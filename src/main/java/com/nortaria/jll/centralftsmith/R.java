package com.nortaria.jll.centralftsmith;

/**
 * Wrapper for Android-managed generated Resources file.
 */
public final class R {
    public static final class attr {
    }
    
    public static final class drawable {
        public static final int bottom_bar_blue_basefill=0x7f020000;
        public static final int bottom_bar_blue_left=0x7f020001;
        public static final int bottom_bar_blue_middle=0x7f020002;
        public static final int bottom_bar_blue_right=0x7f020003;
        public static final int bottom_bar_blue_sm_left=0x7f020004;
        public static final int bottom_bar_blue_sm_middle=0x7f020005;
        public static final int bottom_bar_blue_sm_right=0x7f020006;
        public static final int button_blue=0x7f020007;
        public static final int button_blue_on=0x7f020008;
        public static final int button_green=0x7f020009;
        public static final int button_green_on=0x7f02000a;
        public static final int button_orange=0x7f02000b;
        public static final int button_orange_on=0x7f02000c;
        public static final int button_red=0x7f02000d;
        public static final int button_red_on=0x7f02000e;
        public static final int button_violet=0x7f02000f;
        public static final int button_violet_on=0x7f020010;
        public static final int button_yellow=0x7f020011;
        public static final int button_yellow_on=0x7f020012;
        public static final int directory_background=0x7f020013;
        public static final int icon=0x7f020014;
        public static final int logo_main=0x7f020015;
        public static final int retail_buzz=0x7f020016;
        public static final int retail_buzz_on=0x7f020017;
        public static final int row_accessory=0x7f020018;
        public static final int services_background=0x7f020019;
    }
    
    public static final class id {
        public static final int address_label=0x7f060017;
        public static final int avatar_image=0x7f06000b;
        public static final int contact_webview=0x7f060001;
        public static final int directory_list=0x7f060003;
        public static final int end_date_label=0x7f06000f;
        public static final int event_webview=0x7f060010;
        public static final int events_list=0x7f06000c;
        public static final int gridview=0x7f060014;
        public static final int hours_label=0x7f060015;
        public static final int hours_text=0x7f060016;
        public static final int imgview=0x7f060019;
        public static final int last_social_post_label=0x7f06000a;
        public static final int location_label=0x7f060006;
        public static final int logo_interior=0x7f060000;
        public static final int main_logo=0x7f060013;
        public static final int phone_label=0x7f060018;
        public static final int phone_number_label=0x7f060007;
        public static final int progress_bar=0x7f060002;
        public static final int retail_buzz_list=0x7f06001b;
        public static final int row_accessory=0x7f060011;
        public static final int scroll_view=0x7f060004;
        public static final int spacer1=0x7f060008;
        public static final int start_date_label=0x7f06000d;
        public static final int store_description_label=0x7f060009;
        public static final int store_name_label=0x7f060005;
        public static final int text=0x7f06001a;
        public static final int text_label=0x7f060012;
        public static final int to_label=0x7f06000e;
    }
    
    public static final class layout {
        public static final int contact_us=0x7f030000;
        public static final int directory=0x7f030001;
        public static final int directory_store=0x7f030002;
        public static final int events=0x7f030003;
        public static final int events_single=0x7f030004;
        public static final int list_item=0x7f030005;
        public static final int main=0x7f030006;
        public static final int main_menu_cell_item=0x7f030007;
        public static final int retail_buzz=0x7f030008;
        public static final int retail_buzz_list_item=0x7f030009;
    }
    
    public static final class raw {
        public static final int bypass_events_data = 0x7f040000;
    }

    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int main_address=0x7f050005;
        public static final int main_hours=0x7f050004;
        public static final int main_label=0x7f050003;
        public static final int main_phone_number=0x7f050006;
        public static final int maps_link=0x7f050007;
        public static final int mobile_link=0x7f050002;
        public static final int site_id=0x7f050001;
    }
}
