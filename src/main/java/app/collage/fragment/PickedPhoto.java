package app.collage.fragment;

/**
 * One gallery entry: the file path from the MediaStore DATA column, plus a selection flag.
 */
public class PickedPhoto {
    public String path;
    
    /**
     * is this image selected by the user?
     */
    public boolean selected = false;

    /**
     * The path last picked in the gallery.
     */
    public static String getPath() {
        return GalleryFragment.selectedPath;
    }
}
