/*
 * Tree cell renderer that shows each picture node with its micro icon from the view cache and
 * other leaves with the default leaf icon. It pads every cell so it is at least as large as a
 * micro icon.
 */
package valletro.photo.swing;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTree;

/**
 * 画像ツリー用のセルレンダラです.
 * PictureTreeNodeにはマイクロアイコンを表示します.
 */
public class PhotoTreeCellRenderer extends javax.swing.tree.DefaultTreeCellRenderer {
	private valletro.image.io.ViewOperation manager;
	
	public PhotoTreeCellRenderer(final valletro.image.io.ViewOperation manager) {
		this.manager = manager;
	}
	
    public Component getTreeCellRendererComponent(JTree tree,
            Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
    	if(value instanceof valletro.photo.swing.PictureTreeNode) {
    		valletro.photo.swing.PictureTreeNode node = 
    			(valletro.photo.swing.PictureTreeNode)value;
    		// The renderer is one shared component, so a leaf icon set for one picture stays until
    		// it is reset. The else branch restores the default icon for non-picture leaves.
    		setLeafIcon(manager.getMicroIcon(node.getPicture()));
    	} else {
    		if(value instanceof valletro.photo.swing.GalleryTreeNode) {
    		}
    		if(leaf)
    			setLeafIcon(getDefaultLeafIcon());
    	}
    	return super.getTreeCellRendererComponent(
                tree, value, selected, expanded, leaf, row, hasFocus);
    }
    
    public Dimension getPreferredSize() {
		Dimension prefSize = super.getPreferredSize();
		// space は、最大の辺の間隔を開けるためね
		Dimension iconSize = manager.getMicroIconSize();
		// Each axis takes the larger of the icon size and the label size, plus space. For example,
		// a 50x50 icon with an 80x16 label gives 81x51.
		int width = (iconSize.width > prefSize.width) ? iconSize.width
				+ space : prefSize.width + space;
		int height = (iconSize.height > prefSize.height) ? iconSize.height
				+ space : prefSize.height + space;
		return new Dimension(width, height);
    }
    
    
    private static final int space = 1;
}
