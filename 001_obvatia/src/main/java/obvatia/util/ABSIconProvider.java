package obvatia.util;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * The icons of the program's windows, read from its resources once; an icon that is missing is a blank one.
 */
public final class ABSIconProvider {

    private static final ABSIconProvider instance = new ABSIconProvider();

    private final HashMap<String, ImageIcon> icons = new HashMap<String, ImageIcon>();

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
