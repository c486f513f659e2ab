package utd.android.presenter;

public final class R {
    public static final class anim {
        public static final int crazy=0x7f040000;
        public static final int fade_in=0x7f040001;
        public static final int fade_out=0x7f040002;
        public static final int hyperspace_jump=0x7f040003;
        public static final int slide_left=0x7f040004;
        public static final int slide_right=0x7f040005;
    }
    public static final class array {
        public static final int guiViewTypeLabels=0x7f060000;
        public static final int guiViewTypeValues=0x7f060001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int background=0x7f070004;
        public static final int edit_text_background=0x7f070001;
        public static final int edit_text_foreground=0x7f070002;
        public static final int edit_text_hint=0x7f070003;
        public static final int title_text_color=0x7f070000;
    }
    public static final class drawable {
        public static final int ic_media_pause=0x7f020000;
        public static final int ic_media_play=0x7f020001;
        public static final int ic_menu_archive=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int placeholder=0x7f020004;
        public static final int speclogo=0x7f020005;
    }
    public static final class id {
        public static final int groupMiscellaneous=0x7f0b0009;
        public static final int groupPresenter=0x7f0b0007;
        public static final int imageButtonTogglePlayback=0x7f0b0006;
        public static final int imageStimulusSpectrogram=0x7f0b0002;
        public static final int itemExit=0x7f0b000a;
        public static final int itemSelectStimuliListFile=0x7f0b0008;
        public static final int linearLayoutStimulusHeader=0x7f0b0003;
        public static final int listViewPresenter=0x7f0b0000;
        public static final int scrollViewPresenter=0x7f0b0001;
        public static final int textViewStimulusDescription=0x7f0b0004;
        public static final int textViewStimulusFilename=0x7f0b0005;
    }
    public static final class layout {
        public static final int presenter_listview=0x7f030000;
        public static final int presenter_scrollview=0x7f030001;
        public static final int row=0x7f030002;
    }
    public static final class menu {
        public static final int menu=0x7f0a0000;
        public static final int menu_legacy=0x7f0a0001;
    }
    public static final class string {
        public static final int autoLoadStimuliOnStartupSummary=0x7f080010;
        public static final int autoLoadStimuliOnStartupTitle=0x7f08000f;
        public static final int dialogBackButtonLabel=0x7f080004;
        public static final int dialogCancelButtonLabel=0x7f080005;
        public static final int dialogSelectStimuliListFileTitle=0x7f080003;
        public static final int itemExitTitle=0x7f08000a;
        public static final int itemPreferencesTitle=0x7f080009;
        public static final int itemSelectStimuliListFileTitle=0x7f080008;
        public static final int pathToStimuliFoldersSummary=0x7f08000c;
        public static final int pathToStimuliFoldersTitle=0x7f08000b;
        public static final int playbackAlreadyInProgress=0x7f080011;
        public static final int prefrerencesActivityLabel=0x7f080002;
        public static final int presenterActivityLabel=0x7f080001;
        public static final int presenterApplicationLabel=0x7f080000;
        public static final int presenterViewTypeSummary=0x7f08000e;
        public static final int presenterViewTypeTitle=0x7f08000d;
        public static final int progressDeplyAssetsMessage=0x7f080007;
        public static final int progressDeplyAssetsTitle=0x7f080006;
    }
    public static final class style {
        public static final int activity=0x7f090001;
        public static final int button=0x7f090003;
        public static final int edit=0x7f090004;
        public static final int global=0x7f090000;
        public static final int title=0x7f090002;
    }
    public static final class xml {
        public static final int preferences=0x7f050000;
    }
}
