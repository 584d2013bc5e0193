package com.prisatec.validacfdi.view;

public final class R {
    private R() {
    }

    public static final class color {
        public static int Blue = 0x7f050000;
        public static int black = 0x7f050022;
        public static int colorAccent = 0x7f050035;
        public static int colorPrimary = 0x7f050036;
        public static int colorPrimaryDark = 0x7f050037;
        public static int listview = 0x7f050075;
        public static int red = 0x7f05030f;
        public static int white = 0x7f050321;

        private color() {
        }
    }

    public static final class drawable {
        public static int add48 = 0x7f070077;
        public static int buscar = 0x7f070085;
        public static int button_corner = 0x7f070086;
        public static int cancel_26 = 0x7f070087;
        public static int circular_textview = 0x7f070088;
        public static int colores_circulo = 0x7f070089;
        public static int fab_background = 0x7f0700a2;
        public static int flashoff = 0x7f0700a3;
        public static int flashon = 0x7f0700a4;
        public static int ic_camera_back = 0x7f0700ae;
        public static int ic_camera_front = 0x7f0700af;
        public static int ic_client26px = 0x7f0700b1;
        public static int logo = 0x7f0700bd;
        public static int logo31light = 0x7f0700be;
        public static int ok_104 = 0x7f07010a;
        public static int popup_background = 0x7f07010b;
        public static int qr = 0x7f07010c;
        public static int qrcode = 0x7f07010d;
        public static int sat = 0x7f07010e;
        public static int warning_104 = 0x7f070112;

        private drawable() {
        }
    }

    public static final class id {
        public static int Estatus = 0x7f080004;
        public static int ImgEstatus = 0x7f080006;
        public static int OpHistorial = 0x7f080009;
        public static int OpPrivacidad = 0x7f08000a;
        public static int OpSuscripcion = 0x7f08000b;
        public static int RfcE = 0x7f08000c;
        public static int RfcR = 0x7f08000d;
        public static int Total = 0x7f080015;
        public static int UUID = 0x7f080016;
        public static int btnsuscripcion = 0x7f08006a;
        public static int buscar = 0x7f08006b;
        public static int cad_ = 0x7f08006d;
        public static int card = 0x7f080070;
        public static int circularProgressbar = 0x7f08007c;
        public static int container = 0x7f080084;
        public static int cp = 0x7f08008b;
        public static int estatusValidacion = 0x7f0800b8;
        public static int fechavalidacion = 0x7f0800bd;
        public static int folio_fiscal = 0x7f0800ca;
        public static int imgEstatus = 0x7f0800e2;
        public static int img_web = 0x7f0800e3;
        public static int list = 0x7f0800f5;
        public static int menu_auto_focus = 0x7f080114;
        public static int menu_camera_selector = 0x7f080115;
        public static int menu_flash = 0x7f080116;
        public static int menu_formats = 0x7f080117;
        public static int mobile_navigation = 0x7f08011b;
        public static int msn_web = 0x7f080123;
        public static int nav_host_fragment_activity_main = 0x7f08013d;
        public static int nav_view = 0x7f08013f;
        public static int navigation_dashboard = 0x7f080146;
        public static int navigation_home = 0x7f080148;
        public static int navigation_homexml = 0x7f080149;
        public static int newEmisor = 0x7f08014b;
        public static int page_1 = 0x7f080168;
        public static int page_2 = 0x7f080169;
        public static int razonsocial = 0x7f08017c;
        public static int re = 0x7f08017d;
        public static int regimenfiscal = 0x7f08017f;
        public static int rf = 0x7f080182;
        public static int rfc = 0x7f080183;
        public static int rr = 0x7f08018a;
        public static int rs = 0x7f08018b;
        public static int scannerqr = 0x7f080191;
        public static int till_cp = 0x7f0801e6;
        public static int till_folio_fiscal = 0x7f0801e7;
        public static int till_re = 0x7f0801e8;
        public static int till_rfc = 0x7f0801e9;
        public static int till_rr = 0x7f0801ea;
        public static int till_rs = 0x7f0801eb;
        public static int till_tt = 0x7f0801ec;
        public static int time = 0x7f0801ed;
        public static int tt = 0x7f080200;
        public static int validar = 0x7f080206;
        public static int validarxml = 0x7f080207;
        public static int videosGratis = 0x7f080208;
        public static int webview = 0x7f080210;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 0x7f0b001c;
        public static int activity_privacy_policy = 0x7f0b001d;
        public static int activityhistorial = 0x7f0b001e;
        public static int avisocompra = 0x7f0b0020;
        public static int cargando = 0x7f0b0023;
        public static int dropdown_hint_item = 0x7f0b0034;
        public static int hint_item = 0x7f0b0035;
        public static int itemhistorial = 0x7f0b0038;
        public static int itemhistorialemisor = 0x7f0b0039;
        public static int mensaje_scanner = 0x7f0b004d;
        public static int timer_dialog = 0x7f0b0082;
        public static int validarcfdi = 0x7f0b0083;
        public static int validaremisor = 0x7f0b0084;
        public static int validarxml = 0x7f0b0085;

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_navigation_menu = 0x7f0d0000;
        public static int opciones = 0x7f0d0001;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_round = 0x7f0e0001;

        private mipmap() {
        }
    }

    public static final class navigation {
        public static int mobile_navigation = 0x7f0f0000;

        private navigation() {
        }
    }

    public static final class string {
        public static int activity_sample = 0x7f12001b;
        public static int app_name = 0x7f12001d;
        public static int auto_focus_off = 0x7f12001f;
        public static int auto_focus_on = 0x7f120020;
        public static int buttonAviso = 0x7f120027;
        public static int cancel_button = 0x7f12002f;
        public static int choose_formats = 0x7f120033;
        public static int creditosDefault = 0x7f120048;
        public static int default_web_client_id = 0x7f120049;
        public static int errorformato = 0x7f12004d;
        public static int errorinput = 0x7f12004e;
        public static int fila0Aviso = 0x7f120055;
        public static int fila1Aviso = 0x7f120056;
        public static int fila2Aviso = 0x7f120057;
        public static int fila3Aviso = 0x7f120058;
        public static int fila4Aviso = 0x7f120059;
        public static int fila5Aviso = 0x7f12005a;
        public static int firebase_database_url = 0x7f12005b;
        public static int flash_off = 0x7f12005c;
        public static int flash_on = 0x7f12005d;
        public static int formats = 0x7f12005e;
        public static int fragment_sample = 0x7f12005f;
        public static int gcm_defaultSenderId = 0x7f120060;
        public static int google_api_key = 0x7f120061;
        public static int google_app_id = 0x7f120062;
        public static int google_crash_reporting_api_key = 0x7f120063;
        public static int google_storage_bucket = 0x7f120064;
        public static int historialTitulo = 0x7f120066;
        public static int id_manifest = 0x7f120068;
        public static int id_publicidad = 0x7f120069;
        public static int ok_button = 0x7f1200df;
        public static int play_console_license = 0x7f1200e5;
        public static int politicaPrivacidad = 0x7f1200e6;
        public static int premium = 0x7f1200e7;
        public static int project_id = 0x7f1200e8;
        public static int scanQRCode = 0x7f1200f0;
        public static int scanner_activity = 0x7f1200f1;
        public static int scanner_fragment_activity = 0x7f1200f2;
        public static int select_camera = 0x7f1200f7;
        public static int simple_activity_sample = 0x7f1200fa;
        public static int simple_fragment_sample = 0x7f1200fb;
        public static int simple_scanner_activity = 0x7f1200fc;
        public static int simple_scanner_fragment_activity = 0x7f1200fd;
        public static int suscripcionTitulo = 0x7f1200ff;
        public static int toggle_flash = 0x7f120100;
        public static int vcdfi = 0x7f120101;
        public static int vemisor = 0x7f120102;
        public static int ventajas = 0x7f120103;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 0x7f13000b;
        public static int AppTheme2 = 0x7f13000c;
        public static int MyDialogTheme = 0x7f130138;

        private style() {
        }
    }

    public static final class dimen {
        public static int add_button_margin = 0x7f060051;
        public static int ancho_navegation = 0x7f060052;
        public static int cardheight = 0x7f060056;
        public static int diameter = 0x7f060093;
        public static int diez = 0x7f060094;
        public static int diezocho = 0x7f060095;
        public static int dis_textview = 0x7f060096;
        public static int dis_textview7 = 0x7f060097;
        public static int ele_btn = 0x7f06009a;
        public static int elevation_high = 0x7f06009b;
        public static int elevation_low = 0x7f06009c;
        public static int once = 0x7f06032e;
        public static int sangria = 0x7f060330;
        public static int sangria8 = 0x7f060331;
        public static int tam_catorce = 0x7f060337;
        public static int tam_diezseis = 0x7f060338;
        public static int tam_doce = 0x7f060339;

        private dimen() {
        }
    }

    public static final class xml {
        public static int network_security_config = 0x7f150003;

        private xml() {
        }
    }
}
