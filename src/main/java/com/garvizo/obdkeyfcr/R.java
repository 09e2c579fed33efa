package com.garvizo.obdkeyfcr;

public final class R {
    public static final class color {
        public static final int background_color=0x7f010000;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int list_icon_gauge=0x7f020001;
        public static final int list_icon_info=0x7f020002;
        public static final int mil_icon_on=0x7f020003;
        public static final int mil_icon_pend=0x7f020004;
        public static final int mil_icon_perm=0x7f020005;
        public static final int obdkey_backgrnd=0x7f020006;
        public static final int obdkey_connect=0x7f020007;
        public static final int obdkeylogo=0x7f020008;
    }
    public static final class id {
        public static final int OBDKeyMobileArea=0x7f030000;
        public static final int OBDKeyMobileID=0x7f030001;
        public static final int buttonOK=0x7f030002;
        public static final int button_scan=0x7f030003;
        public static final int buttonchkok=0x7f030004;
        public static final int buttonok=0x7f030005;
        public static final int clearButton=0x7f030006;
        public static final int code=0x7f030007;
        public static final int description=0x7f030008;
        public static final int ecu_descriptions=0x7f030009;
        public static final int icon=0x7f03000a;
        public static final int ip_addr_0=0x7f03000b;
        public static final int ip_addr_1=0x7f03000c;
        public static final int ip_addr_2=0x7f03000d;
        public static final int ip_addr_3=0x7f03000e;
        public static final int ip_port=0x7f03000f;
        public static final int kw2000_addr1=0x7f030010;
        public static final int kw2000_addr2=0x7f030011;
        public static final int kw2_cancel=0x7f030012;
        public static final int kw2_ok=0x7f030013;
        public static final int listcheckbox=0x7f030014;
        public static final int listchkdesc=0x7f030015;
        public static final int listchklabel=0x7f030016;
        public static final int new_devices=0x7f030017;
        public static final int paired_devices=0x7f030018;
        public static final int readButton=0x7f030019;
        public static final int status=0x7f03001a;
        public static final int text=0x7f03001b;
        public static final int text_copyright=0x7f03001c;
        public static final int text_detail=0x7f03001d;
        public static final int text_obdkey_info=0x7f03001e;
        public static final int text_obdkey_url=0x7f03001f;
        public static final int text_version=0x7f030020;
        public static final int title_ecus=0x7f030021;
        public static final int title_ip_address=0x7f030022;
        public static final int title_ip_port=0x7f030023;
        public static final int title_mainview=0x7f030024;
        public static final int title_new_devices=0x7f030025;
        public static final int title_paired_devices=0x7f030026;
        public static final int title_protocolview=0x7f030027;
    }
    public static final class layout {
        public static final int about=0x7f040000;
        public static final int adapters=0x7f040001;
        public static final int chkboxlistview=0x7f040002;
        public static final int device_list=0x7f040003;
        public static final int device_name=0x7f040004;
        public static final int ecu_list=0x7f040005;
        public static final int ecu_name=0x7f040006;
        public static final int ipaddress=0x7f040007;
        public static final int kw2000options=0x7f040008;
        public static final int main=0x7f040009;
        public static final int mainview=0x7f04000a;
        public static final int mainviewmessageitem=0x7f04000b;
        public static final int protocolselectionview=0x7f04000c;
        public static final int rowlayoutchkbox=0x7f04000d;
    }
    public static final class raw {
        public static final int snd1=0x7f050000;
        public static final int snd2=0x7f050001;
        public static final int snd3=0x7f050002;
        public static final int snd4=0x7f050003;
        public static final int snd5=0x7f050004;
    }
    public static final class string {
        public static final int MenuOptAbout=0x7f060000;
        public static final int MenuOptChgProt=0x7f060001;
        public static final int MenuOptClrTable=0x7f060002;
        public static final int MenuOptConnnect=0x7f060003;
        public static final int MenuOptLookUp=0x7f060004;
        public static final int MenuOptOBDIF=0x7f060005;
        public static final int MenuOptOBDKeyInfo=0x7f060006;
        public static final int MenuOptSendTable=0x7f060007;
        public static final int adapterinfo=0x7f060008;
        public static final int app_name=0x7f060009;
        public static final int bt_not_enabled_leaving=0x7f06000a;
        public static final int button_action=0x7f06000b;
        public static final int button_scan=0x7f06000c;
        public static final int gen_app_name=0x7f06000d;
        public static final int none_found=0x7f06000e;
        public static final int none_paired=0x7f06000f;
        public static final int not_connected=0x7f060010;
        public static final int ok=0x7f060011;
        public static final int scanning=0x7f060012;
        public static final int select_device=0x7f060013;
        public static final int select_ecu=0x7f060014;
        public static final int select_ip_address=0x7f060015;
        public static final int title_ListSelection=0x7f060016;
        public static final int title_about_box=0x7f060017;
        public static final int title_about_info1=0x7f060018;
        public static final int title_about_info2=0x7f060019;
        public static final int title_about_info3=0x7f06001a;
        public static final int title_about_info4=0x7f06001b;
        public static final int title_about_info5=0x7f06001c;
        public static final int title_adaptersdlg=0x7f06001d;
        public static final int title_connected_to=0x7f06001e;
        public static final int title_connecting=0x7f06001f;
        public static final int title_ecus=0x7f060020;
        public static final int title_ip_address=0x7f060021;
        public static final int title_ip_port=0x7f060022;
        public static final int title_mainview=0x7f060023;
        public static final int title_mainview_top=0x7f060024;
        public static final int title_not_connected=0x7f060025;
        public static final int title_other_devices=0x7f060026;
        public static final int title_paired_devices=0x7f060027;
        public static final int title_protocolviewsts=0x7f060028;
        public static final int titles_language=0x7f060029;
        public static final int wlan_access_info=0x7f06002a;
    }
    public static final class style {
        public static final int OBDKeyDialogThemeStyle=0x7f070000;
    }
}
