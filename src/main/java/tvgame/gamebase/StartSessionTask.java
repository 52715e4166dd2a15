/*
 * Runnable that calls midlet.startSession() when run, for posting to a handler or thread.
 */
package tvgame.gamebase;

final class StartSessionTask implements Runnable
{
	final GameMIDletBase midlet;
	StartSessionTask(final GameMIDletBase midlet)
	{
		this.midlet = midlet;
	}

	@Override
	public final void run() {
		midlet.startSession();
	}
}
