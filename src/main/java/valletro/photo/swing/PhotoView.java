/*
 * Panel with a photo tree on the left and tabs on the right. The image tab shows the clicked
 * node's image, either a picture or a wrapping icon list for a gallery. The icon tab shows a
 * picture at that tab's viewport size, and the info tab is built but removed from view. A tree
 * click records the node and displays it, and a double click in a gallery's icon list displays
 * that picture. Popup triggers collect the target nodes into selectedNode before the optional menu
 * is shown.
 */
package valletro.photo.swing;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.tree.TreePath;

/**
 * Photo の操作をまとめます. 表示、タブ、ポップアップメニュー
 */
public class PhotoView extends javax.swing.JPanel {

	public PhotoView() {
		this(new ThumbnailedCache(), null);
	}
	
	public PhotoView(final valletro.image.io.ViewOperation imageCache) {
		this(imageCache, null);
	}
	
	/**
	 * menu はポップアップするメニュー. nullなら表示しない
	 */
	public PhotoView(final valletro.image.io.ViewOperation imageCache, javax.swing.JPopupMenu menu) {
		this.imageCache = imageCache;
		popupMenu = menu;

		// The renderer is installed after initComponents because photoTree is created there.
		initComponents();

		PhotoTreeCellRenderer cellRenderer = new PhotoTreeCellRenderer(
				imageCache);
		photoTree.setCellRenderer(cellRenderer);
		
		/** infoタブは表示しない */
		photoTabbedPane.remove(infoScrollPane);
	}

	private void initComponents() { // GEN-BEGIN:initComponents
      mainSplitPane = new javax.swing.JSplitPane();
      treeScrollPane = new javax.swing.JScrollPane();
      // The tree starts with a null root.
      photoTree = new PhotoTree(null);
      photoTabbedPane = new javax.swing.JTabbedPane();
      imageScrollPane = new javax.swing.JScrollPane();
      iconScrollPane = new javax.swing.JScrollPane();
      infoScrollPane = new javax.swing.JScrollPane();

      // Tab titles come from the resource map for PhotoView, which is obtained from the running
      // PhotoViewApp application.
      org.jdesktop.application.ResourceMap resourceMap = ((photoview.PhotoViewApp)org.jdesktop.application.Application.getInstance(photoview.PhotoViewApp.class)).getContext().getResourceMap(PhotoView.class);
      setName("Form"); // NOI18N

      mainSplitPane.setName("mainSplitPane"); // NOI18N

      treeScrollPane.setName("treeScrollPane"); // NOI18N

      photoTree.setName("photoTree"); // NOI18N
      // Press and release both go to tryPopupMenu because isPopupTrigger is true on press on some
      // platforms and on release on others.
      photoTree.addMouseListener(new java.awt.event.MouseAdapter() {
          public void mouseClicked(java.awt.event.MouseEvent evt) {
              photoTreeMouseClicked(evt);
          }
          public void mousePressed(java.awt.event.MouseEvent evt) {
              photoTreeMousePressed(evt);
          }
          public void mouseReleased(java.awt.event.MouseEvent evt) {
              photoTreeMouseReleased(evt);
          }
      });

      treeScrollPane.setViewportView(photoTree);

      mainSplitPane.setLeftComponent(treeScrollPane);

      photoTabbedPane.setName("photoTabbedPane"); // NOI18N

      imageScrollPane.setName("imageScrollPane"); // NOI18N
      photoTabbedPane.addTab(resourceMap.getString("imageScrollPane.TabConstraints.tabTitle"), imageScrollPane); // NOI18N

      iconScrollPane.setName("iconScrollPane"); // NOI18N
      photoTabbedPane.addTab(resourceMap.getString("iconScrollPane.TabConstraints.tabTitle"), iconScrollPane); // NOI18N

      infoScrollPane.setName("infoScrollPane"); // NOI18N
      photoTabbedPane.addTab(resourceMap.getString("infoScrollPane.TabConstraints.tabTitle"), infoScrollPane); // NOI18N

      mainSplitPane.setRightComponent(photoTabbedPane);

      org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
          layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
          .add(0, 400, Short.MAX_VALUE)
          .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
              .add(layout.createSequentialGroup()
                  .addContainerGap()
                  .add(mainSplitPane, javax.swing.GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
                  .addContainerGap()))
      );
      layout.setVerticalGroup(
          layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
          .add(0, 300, Short.MAX_VALUE)
          .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
              .add(layout.createSequentialGroup()
                  .addContainerGap()
                  .add(mainSplitPane, javax.swing.GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE)
                  .addContainerGap()))
      );
   }// GEN-END:initComponents

	private void photoTreeMouseClicked(java.awt.event.MouseEvent evt) {
		// A click outside every row yields null and leaves the display unchanged.
		TreePath selPath = photoTree.getPathForLocation(evt.getX(), evt.getY());
		if (selPath == null) {
			return;
		}

		// Every node in the tree must implement PhotoTreeNode, or this cast throws.
		PhotoTreeNode node = (PhotoTreeNode) selPath.getLastPathComponent();
		/* 最後にクリックしたノードを記録する */
		clickedNode = node;
		photoDisplay(node);
	}

	private void photoTreeMousePressed(java.awt.event.MouseEvent evt) {
		tryPopupMenu(evt);
	}
	
	private void photoTreeMouseReleased(java.awt.event.MouseEvent evt) {
		tryPopupMenu(evt);
	}
	
	public void photoRedisplay() {
		photoTree.repaint();
		// Nothing is redisplayed until a tree node has been clicked.
		if(clickedNode == null) return;
		// The scroll position is saved and restored so the rebuilt view keeps the user's place.
		// JScrollBar clamps the value if the new view is shorter.
		int position = imageScrollPane.getVerticalScrollBar().getValue();
		photoDisplay(clickedNode);
		imageScrollPane.getVerticalScrollBar().setValue(position);
	}

	// ノードに対して定義されたメソッドで、画像を読み込んで
	private void photoDisplay(PhotoTreeNode node) {
		/**
		 * 画像を貼り付ける部分
		 */
		Component image = node.getImage(imageCache);
		image.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				// Only a gallery's icon list is a JList here, so double clicks on a single
				// picture's label are ignored.
				if (!(evt.getSource() instanceof JList)) return;
				if (evt.getClickCount() >= 2) {
					JList list = (JList)evt.getSource();
					list.locationToIndex(evt.getPoint());
					// The first click of the double click has already selected this item. getIcons
					// fills the list only with PictureTreeNode values.
					PictureTreeNode node = (PictureTreeNode)list.getSelectedValue();
					// clickedNode is not updated here, so photoRedisplay returns to the node last
					// clicked in the tree.
					photoDisplay(node);
				}
			}
			public void mousePressed(java.awt.event.MouseEvent evt) {
				tryPopupMenu(evt);
			}
			public void mouseReleased(java.awt.event.MouseEvent evt) {
				tryPopupMenu(evt);
			}
		});
		imageScrollPane.setViewportView(image);
		/* infoも更新する */
		infoScrollPane.setViewportView(node.getInfo());
		/**
		 * アイコンを表示する部分
		 */
		Dimension size = iconScrollPane.getViewport().getSize();
		if (node instanceof PictureTreeNode)
			iconScrollPane.setViewportView(new JLabel(imageCache.getImageIcon(
					((PictureTreeNode) node).getPicture(), size.width,
					size.height)));

		/**
		 * スクロールバーの調整
		 */
		Dimension viewSize = imageScrollPane.getViewport().getViewSize();
		// One scroll-arrow step in the image tab equals the icon pane's size. For example, a
		// 200x150 icon pane gives a vertical step of 150 and a horizontal step of 200.
		viewSize = iconScrollPane.getSize();
		/** アイコン表示領域の大きさをスクロール量にする */
		imageScrollPane.getVerticalScrollBar().setUnitIncrement(viewSize.height);
		imageScrollPane.getHorizontalScrollBar().setUnitIncrement(viewSize.width);
	}

	/** popupMenu 処理 */
	private void popMenu(java.awt.event.MouseEvent evt, PhotoTreeNode[] selected) {
		// popupMenuが未設定なら何もしない
		if (popupMenu != null)
			popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
	}

	private void tryPopupMenu(java.awt.event.MouseEvent evt) {
		// Non-trigger events return before selectedNode is touched, so it keeps the last popup's
		// targets.
		if (!evt.isPopupTrigger()) return;

		// 処理用ノード配列を決める
		selectedNode = mouseOn(evt);
		// selectedNode is stored before the menu is shown so menu actions can read it through
		// getSelectedNode. It may be null, and no menu appears while popupMenu is null.
		popMenu(evt, getSelectedNode());
	}

	// ListとTreeで アクションのターゲットになるPhotoTreeNodesを選択します
	private PhotoTreeNode[] mouseOn(java.awt.event.MouseEvent evt) {
		Object source = evt.getSource();
		// Events from the icon list use its selection; all other events are treated as tree
		// events.
		if(source instanceof JList) {
			return mouseOnList(evt);
		}
		return mouseOnTree(evt);
	}

	private PhotoTreeNode[] mouseOnList(java.awt.event.MouseEvent evt) {
		JList list = (JList)evt.getSource();
		// An empty selection gives an empty array, not null.
		Object[] o = list.getSelectedValues();
		PhotoTreeNode[] nodes = new PhotoTreeNode[o.length];
		for(int i = 0; i < o.length; ++i) {
			nodes[i] = (PictureTreeNode) o[i];
		}
		return nodes;
	}
	
	// selection pathが有効. pathが選択されてない場合はpathForLocationの
	// ノードに対して動作します. 型の違うノードが混ざっていればnull
	private PhotoTreeNode[] mouseOnTree(java.awt.event.MouseEvent evt) {
		// 複数選択されてたら、これを使う
		TreePath[] items = photoTree.getSelectionPaths();
		// An existing selection wins over the row under the pointer. The pointer's row is used
		// only when nothing is selected, and a click on empty space gives null.
		if (items == null) {
			TreePath path = photoTree.getPathForLocation(evt.getX(), evt
					.getY());
			if (path == null) return null;
			items = new TreePath[] { path };
		}
		// ここにこれたのは、すでに、ターゲットの指定ノードが決まっているとき
		PhotoTreeNode[] nodes = new PhotoTreeNode[items.length];
		Object obj = items[0].getLastPathComponent();
		for (int i = 0; i < items.length; ++i) {
			// nodeの型を確認する
			Object o = items[i].getLastPathComponent();
			// Every node must share the first node's exact runtime class. A mix of gallery and
			// picture nodes gives null, while two picture nodes are both returned.
			if (obj.getClass().equals(o.getClass()))
				nodes[i] = (PhotoTreeNode) o;
			else
				// 型の違うノードが選択された
				return null;
		}
		// Returns null when the first node does not implement PhotoTreeNode.
		if (obj instanceof PhotoTreeNode)
			return nodes;

		return null;
	}

	public static void main(String[] args) {
		// The frame is built on the event dispatch thread.
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				javax.swing.JFrame frame = new javax.swing.JFrame("Photo View");
				frame.setDefaultCloseOperation(
						javax.swing.JFrame.EXIT_ON_CLOSE);

				frame.getContentPane().add(
						new PhotoView(new ThumbnailedCache(), null));

				frame.pack();
				frame.setVisible(true);
			}
		});
	}
	// Variables declaration - do not modify//GEN-BEGIN:variables
   private javax.swing.JScrollPane iconScrollPane;
   private javax.swing.JScrollPane imageScrollPane;
   private javax.swing.JScrollPane infoScrollPane;
   private javax.swing.JSplitPane mainSplitPane;
   private javax.swing.JTabbedPane photoTabbedPane;
   /**
    * photoTree is typed as JTree, so callers need a cast to use PhotoTree.setRoot.
    */
   public javax.swing.JTree photoTree;
   private javax.swing.JScrollPane treeScrollPane;
   // End of variables declaration//GEN-END:variables
	
	/** 画像キャッシュ */
	public valletro.image.io.ViewOperation imageCache;
	/** 最後にクリックした箇所を示す */
	private PhotoTreeNode clickedNode;

	/** ファイル、イメージ、ツリーで選択したものの配列 */
	private PhotoTreeNode[] selectedNode;

	/** ポップアップするメニュー */
	private javax.swing.JPopupMenu popupMenu;

	/**
	 * A replaced menu takes effect on the next popup trigger.
	 */
	public void setPopupMenu(javax.swing.JPopupMenu popupMenu) {
		this.popupMenu = popupMenu;
	}

	/**
	 * Returns the stored array itself. It is null before the first popup or when the tree targets
	 * could not be resolved.
	 */
	public PhotoTreeNode[] getSelectedNode() {
		return selectedNode;
	}
}
