/*
 * Disk image cache that also serves view icons, using a PictureThumbnail resolver to map each
 * Picture to a cached thumbnail path and to the conversions that produce it. Small icons are read
 * from disk when present. Otherwise conversions are queued and the shared no-image icon is
 * returned until the file exists. Micro icons are small icons fitted and centred on a canvas of
 * microSize.
 */
package valletro.photo.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.ImageIcon;

import valletro.image.Fit;
import valletro.image.io.ImageDiskCache;
import valletro.image.io.ViewOperation;
import valletro.photo.Picture;

/**
 * このクラスでは、画像の表示に関する部分をまとめます。
 * 本来は、この情報を永続的に保持するためのクラスは設けないものの、
 * 一応ここの設定を永続タイプにしてみます 
 */
public class ThumbnailedCache extends ImageDiskCache implements
		ViewOperation {
	/**
	 * The value is derived from a fixed string's hashCode, so it stays the same as long as that
	 * string is unchanged.
	 */
	private static final long serialVersionUID = "photoview/swing/ThumbnailCache"
		.hashCode();

	public ThumbnailedCache() {
		String home = System.getProperty("user.home");
		// Without a user.home property the superclass's existing cachePath is kept. With /home/u
		// on Unix, the cache lives in /home/u/.photoview.
		home = (home != null) ? home + File.separator + ".photoview"
				: super.cachePath;
		super.setCachePath(home);
		resolv = new valletro.image.io.PictureThumbnail();
		setMicroIconSize(50, 50);
	}

	public void setSmallIconSize(int width, int height) {
		resolv.setSmallSize(new Dimension(width, height));
	}

	public Dimension getSmallIconSize() {
		return resolv.getSmallSize();
	}

	public void setMicroIconSize(int width, int height) {
		this.microSize = new Dimension(width, height);
	}

	public Dimension getMicroIconSize() {
		return microSize;
	}
	
	public ImageIcon getImageIcon(Picture pict) {
		return getImageIcon(pict.getAbsolutePath());
	}

	public ImageIcon getImageIcon(Picture pict, int width, int height) {
		return getImageIcon(pict.getAbsolutePath(), width, height);
	}

	// キャッシュにない変換をその場で実行する
	public void prepareIcon(Picture pict) {
		try {
			String[][][] conv = resolv.resolveOperation(pict, this);
			for(int i = 0; i < conv.length; ++i) {
				// Each conversion runs synchronously, and only when the file named by
				// conv[i][1][0] is missing. An IOException stops the loop and is dropped.
				if(!new File(conv[i][1][0]).exists())
					engine.convert(conv[i][0][0], conv[i][1][0], conv[i][2]);
			}
		} catch (IOException e) {
		}
	}
	
	public ImageIcon getSmallIcon(Picture pict) {
		String path = resolveCachedPath(resolv.resolvePath(pict));
		File file = new File(path);
		if (file.exists())
			return new ImageIcon(path);
		
		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();
		/**
		 * 注意: ディレクトリの生成は、キューに置く前に完了 させなければいけない。
		 */
		try {
			String[][][] conv = resolv.resolveOperation(pict, this);
			for(int i = 0; i < conv.length; ++i) {
				// Every call made while the thumbnail is missing queues the conversions again.
				engine.queue(conv[i][0][0], conv[i][1][0], conv[i][2]);
			}
		} catch (IOException e) {
		}
		return noImageIcon;
	}

	public ImageIcon getMicroIcon(Picture pict) {
		ImageIcon icon = getSmallIcon(pict);
		// Identity comparison works because getSmallIcon returns the noImageIcon field itself.
		if (icon == noImageIcon) return icon;
		Dimension size = Fit.calcurateFittedSize(new Dimension(icon
				.getIconWidth(), icon.getIconHeight()), microSize);
		
		BufferedImage image = new BufferedImage(microSize.width, microSize.height,
				BufferedImage.TYPE_4BYTE_ABGR);
		Graphics graph = image.getGraphics();
		icon = new ImageIcon(icon.getImage().getScaledInstance(size.width,
				size.height, Image.SCALE_SMOOTH));
		// Centres the scaled image: if Fit returns 50x33 for a 50x50 canvas, the image is drawn at
		// (0, 8), leaving transparent margins.
		graph.drawImage(icon.getImage(), (microSize.width - icon.getIconWidth()) / 2,
				(microSize.height - icon.getIconHeight()) / 2, icon
						.getImageObserver());
		icon.setImage(image);
		
		return icon;
	}

	public ImageIcon getScaledIcon(Picture pict, Dimension d) {
		ImageIcon icon = getImageIcon(pict.getAbsolutePath());
		if (icon == noImageIcon) return icon;
		// Scales to exactly d, without keeping the aspect ratio.
		return new ImageIcon(icon.getImage().getScaledInstance(d.width,
				d.height, Image.SCALE_SMOOTH));
	}
	
	private Dimension microSize;

	private valletro.image.io.PictureThumbnail resolv;

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// Format number 0 is written before the resolver and micro size, and readObject re-reads
		// them only when it finds 0.
		out.writeInt(0);
		out.writeObject(resolv);
		out.writeObject(microSize);
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		switch(in.readInt()) {
		case 0:
			resolv = (valletro.image.io.PictureThumbnail)in.readObject();
			microSize = (Dimension)in.readObject();
		}
	}
}
