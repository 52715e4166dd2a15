package tvgame.gamebase;

final class StartSessionTask implements Runnable
{
	final GameMIDletBase midlet;
	StartSessionTask(final GameMIDletBase metakk)
	{
		midlet = metakk;
	}

	@Override
	public final void run() {
		midlet.startSession();
	}
}
