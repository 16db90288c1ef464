/*
 * Declares image access for pictures: full, scaled, small and micro icons, preloading, reloading
 * by path, a placeholder icon, and the small and micro icon sizes.
 */
package valletro.image.io;

import java.awt.Dimension;

import javax.swing.ImageIcon;

import valletro.photo.Picture;

public interface ViewOperation {

    ImageIcon refreshImageIcon(String path);

    ImageIcon noImageIcon();

    void prepareIcon(Picture p);

    ImageIcon getImageIcon(Picture p);

    ImageIcon getImageIcon(Picture p, int width, int height);

    ImageIcon getSmallIcon(Picture p);

    ImageIcon getMicroIcon(Picture p);

    void setSmallIconSize(int width, int height);

    Dimension getSmallIconSize();

    void setMicroIconSize(int width, int height);

    Dimension getMicroIconSize();
}
