/*
 * Background fetch of two advertising images from the game server, with file names chosen by the
 * room type. Decoded bitmaps replace the midlet's adImage1 and adImage2, and the hall view is then
 * repainted.
 */
package tvgame.gamebase;

final class ImageDownloadThread extends Thread {
	final GameMIDletBase midlet;

	private ImageDownloadThread(final GameMIDletBase midlet) {
		this.midlet = midlet;
		System.out.println("cy5555555555555555555==2222=image==");
	}

	ImageDownloadThread(final GameMIDletBase midlet, byte marker) {
		this(midlet);
	}

	@Override
	public final void run() {
		String adUrl1 = GameMIDletBase.serverUrl + "/gameapi/adpic/d_111.png";
		String adUrl2 = GameMIDletBase.serverUrl + "/gameapi/adpic/d_222.png";
		// Room types 1 and 27 pick the _xq and _mj variants; every other value keeps the default
		// names.
		if (GameMIDletBase.roomType == 1) {
			adUrl1 = GameMIDletBase.serverUrl + "/gameapi/adpic/d_111_xq.png";
			adUrl2 = GameMIDletBase.serverUrl + "/gameapi/adpic/d_222_xq.png";
		} else if (GameMIDletBase.roomType == 27) {
			adUrl1 = GameMIDletBase.serverUrl + "/gameapi/adpic/d_111_mj.png";
			adUrl2 = GameMIDletBase.serverUrl + "/gameapi/adpic/d_222_mj.png";

		}
		// Both connections open and both streams decode before any field is set, so a failure in
		// either keeps both old images and skips the repaint.
		try {
			java.net.URL url1 = new java.net.URL(adUrl1);
			java.net.URL url2 = new java.net.URL(adUrl2);
			java.net.URLConnection connection1 = url1.openConnection();
			java.net.URLConnection connection2 = url2.openConnection();
			connection1.connect();
			connection2.connect();
			java.io.InputStream stream1 = connection1.getInputStream();
			java.io.InputStream stream2 = connection2.getInputStream();
			android.graphics.Bitmap bitmap1 = android.graphics.BitmapFactory.decodeStream(stream1);
			android.graphics.Bitmap bitmap2 = android.graphics.BitmapFactory
					.decodeStream(stream2);
			System.out.println("cy5555555555555555555===image==");
			// A response that does not decode as an image leaves the previous bitmap in place.
			if(bitmap1 != null)
				midlet.adImage1 = bitmap1;
			if(bitmap2 != null)
				midlet.adImage2 = bitmap2;

			
			GameMIDletBase.hallView.repaintSurface();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("cy5555555555555555555===image=eeeeee=");
		}

	}
}
