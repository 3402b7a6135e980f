package unnamed;

/** Holds what a background task produced (a downloaded APK file, a fetched bitmap) for the UI thread. */
public final class ApkFileHolder {
    public Object element;
}
