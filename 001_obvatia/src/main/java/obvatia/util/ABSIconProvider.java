package obvatia.util;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * The icons of the screens, read once from the class path (such as <code>/obvatia/icons/Ok.gif</code>); an icon
 * that is not there is a blank one of 16 by 16 pixels.
 */
public final class ABSIconProvider {

    private static final ABSIconProvider instance = new ABSIconProvider();

    private final Map<String, ImageIcon> icons = new HashMap<>();

    private ABSIconProvider() {
    }

    public static ABSIconProvider getInstance() {
        return instance;
    }

    public synchronized ImageIcon getImageIcon(String path) {
        return icons.computeIfAbsent(path, p -> {
            URL url = ABSIconProvider.class.getResource(p);
            return url != null ? new ImageIcon(url) : new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
        });
    }
}
