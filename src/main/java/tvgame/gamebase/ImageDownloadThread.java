package tvgame.gamebase;

final class ImageDownloadThread extends Thread {
	final GameMIDletBase midlet;

	private ImageDownloadThread(final GameMIDletBase metakk) {
		midlet = metakk;
		System.out.println("cy5555555555555555555==2222=image==");
	}

	ImageDownloadThread(final GameMIDletBase metakk, byte marker) {
		this(metakk);
	}

	@Override
	public final void run() {
		String tem = null;
		String temlow = null;
		tem = (new StringBuilder(
				String.valueOf(GameMIDletBase.serverUrl)))
				.append("/gameapi/adpic/d_111.png")
				.toString();
		temlow = (new StringBuilder(
				String.valueOf(GameMIDletBase.serverUrl)))
				.append("/gameapi/adpic/d_222.png")
				.toString();
		if (GameMIDletBase.roomType == 1) {
			tem = (new StringBuilder(
					String.valueOf(GameMIDletBase.serverUrl)))
					.append("/gameapi/adpic/d_111_xq.png")
					.toString();
			temlow = (new StringBuilder(
					String.valueOf(GameMIDletBase.serverUrl)))
					.append("/gameapi/adpic/d_222_xq.png")
					.toString();
		} else if (GameMIDletBase.roomType == 27) {
			tem = (new StringBuilder(
					String.valueOf(GameMIDletBase.serverUrl)))
					.append("/gameapi/adpic/d_111_mj.png")
					.toString();
			temlow = (new StringBuilder(
					String.valueOf(GameMIDletBase.serverUrl)))
					.append("/gameapi/adpic/d_222_mj.png")
					.toString();

		}
		try {
			java.net.URL myFileUrl = null;
			myFileUrl = new java.net.URL(tem);
			java.net.URL myFileUrlII = null;
			myFileUrlII = new java.net.URL(temlow);
			java.net.URLConnection conn = null;
			java.net.URLConnection connII = null;
			conn = myFileUrl.openConnection();
			connII = myFileUrlII.openConnection();
			conn.connect();
			connII.connect();
			java.io.InputStream bitIs;
			java.io.InputStream bitIsII;
			bitIs = conn.getInputStream();
			bitIsII = connII.getInputStream();
			android.graphics.Bitmap bitmapI = android.graphics.BitmapFactory.decodeStream(bitIs);
			android.graphics.Bitmap bitmapJ = android.graphics.BitmapFactory
					.decodeStream(bitIsII);
			System.out.println("cy5555555555555555555===image==");
			if(bitmapI != null)
				midlet.img111 = bitmapI;
			if(bitmapJ != null)
				midlet.img222 = bitmapJ;

			
			GameMIDletBase.hallView.repaintSurface();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("cy5555555555555555555===image=eeeeee=");
		}

	}
}
