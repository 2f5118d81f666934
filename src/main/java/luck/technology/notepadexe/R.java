package luck.technology.notepadexe;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int action_settings=0x7f08000c;
        public static final int button1=0x7f080008;
        public static final int checkBox1=0x7f080009;
        public static final int checkBox2=0x7f08000a;
        public static final int checkBox3=0x7f08000b;
        public static final int editText1=0x7f080003;
        public static final int imageView1=0x7f080004;
        public static final int item1=0x7f08000d;
        public static final int item2=0x7f08000e;
        public static final int item3=0x7f08000f;
        public static final int item4=0x7f080010;
        public static final int item5=0x7f080011;
        public static final int item6=0x7f080012;
        public static final int item7=0x7f080013;
        public static final int item8=0x7f080014;
        public static final int item9=0x7f080015;
        public static final int linearLayout1=0x7f080001;
        public static final int list=0x7f080007;
        public static final int localfolders=0x7f080005;
        public static final int mainLayout=0x7f080000;
        public static final int path=0x7f080006;
        public static final int textView1=0x7f080002;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int folders=0x7f030001;
        public static final int folderview=0x7f030002;
        public static final int saveas=0x7f030003;
        public static final int settings_layout=0x7f030004;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int about=0x7f050015;
        public static final int action_settings=0x7f050000;
        public static final int app_name=0x7f050006;
        public static final int bb=0x7f05001a;
        public static final int encoding=0x7f050010;
        public static final int exit=0x7f05000d;
        public static final int find=0x7f05000e;
        public static final int foldercantread=0x7f05000c;
        public static final int genname=0x7f050012;
        public static final int location=0x7f050009;
        public static final int newfile=0x7f050001;
        public static final int newtxt=0x7f050008;
        public static final int no=0x7f050014;
        public static final int nottxtpromt=0x7f05000a;
        public static final int openfile=0x7f050002;
        public static final int overwritepromt=0x7f05000b;
        public static final int saveas=0x7f050004;
        public static final int savefile=0x7f050003;
        public static final int savepath=0x7f050011;
        public static final int savepromt=0x7f050007;
        public static final int settings=0x7f05000f;
        public static final int speech_recognizer=0x7f050019;
        public static final int stop=0x7f050017;
        public static final int talk=0x7f050016;
        public static final int undo=0x7f050005;
        public static final int wait=0x7f050018;
        public static final int yes=0x7f050013;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
