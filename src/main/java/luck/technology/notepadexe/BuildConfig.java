package luck.technology.notepadexe;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
