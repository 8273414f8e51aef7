/*
 * Classifies a path by its ending. getFileTypeInfo tries the audio, video, image, archive and
 * document lists in that order. It returns the first matching extension with its category, or
 * null.
 */
package app.browser.settings;

public class FileTypeExtensions {

    public final String[] audioExtensions = {"mp3", "m4a", "mid", "midi", "mpa", "ogg",
            "wav", "wma", "wpl"};

    public final String[] videoExtensions = {"3gp2", "3gp", "avi", "flv", "m4v", "mkv",
            "h264", "mov", "mp4", "mpg", "rm", "swf", "vob", "wmv", "mp4", "webm", "viv"};

    public final String[] documentExtensions = {"doc", "odt", "rtf", "txt", "tex", "wpd",
            "srt", "java", "html", "pdf"};

    /**
     * "tar.gz" is checked before "z", so "x.tar.gz" reports "tar.gz" as its extension.
     */
    public final String[] archiveExtensions = {"7z", "arj", "deb", "pkg", "rar", "rpm",
            "tar.gz", "z", "zip"};

    public final String[] imageExtensions = {"ai", "bmp", "gif", "ico", "jpeg", "jpg", "png",
            "ps", "psd", "svg", "tif", "tiff"};

    /**
     * Matching is a case-sensitive endsWith with no dot. For "movie.3gp", no audio entry matches
     * and "3gp2" fails, so the result is {"3gp", "Video"}. "PHOTO.JPG" returns null, and a null
     * path throws.
     */
    public String[] getFileTypeInfo(String path) {

        String[] info = new String[2];

        for (String extension : audioExtensions) {
            if (path.endsWith(extension)) {
                info[0] = extension;
                info[1] = "Audio";
                return info;
            }
        }

        for (String extension : videoExtensions) {
            if (path.endsWith(extension)) {
                info[0] = extension;
                info[1] = "Video";
                return info;
            }
        }

        for (String extension : imageExtensions) {
            if (path.endsWith(extension)) {
                info[0] = extension;
                info[1] = "Image";
                return info;
            }
        }

        for (String extension : archiveExtensions) {
            if (path.endsWith(extension)) {
                info[0] = extension;
                info[1] = "Archive";
                return info;
            }
        }

        for (String extension : documentExtensions) {
            if (path.endsWith(extension)) {
                info[0] = extension;
                info[1] = "Text";
                return info;
            }
        }
        // Every non-null result holds exactly two strings; when no list matches, null is returned
        // instead of an empty array.
        return null;

    }

}
