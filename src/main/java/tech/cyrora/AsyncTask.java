package tech.cyrora;

import android.os.Handler;

/**
 * Usage:
 * 
 * move complete execution into doInBackground, update sections of the ui 
 * that can be used in progresses over publishProgress and trigger states
 * over pre and post execute
 *
 * This implementation also allows cancellation over cancel
 */
public abstract class AsyncTask<Param, Progress, Result>
	extends
		Thread
{
	private Handler _handler;
	private Param _param;
	private boolean _cancelled = false;

	/**
	 * Create an asynchronous task with
	 * optional parameters to execution
	 */
	public AsyncTask()
	{
		super();

		// Each constructor binds the handler on the thread that creates the task.
		init();
	}

	/**
	 * Create an asynchronous task with
	 * optional parameters to execution
	 * 
	 * @param r Runnable
	 */
	public AsyncTask( final Runnable r )
	{
		super( r );

		init();
	}

	/**
	 * Create an asynchronous task with
	 * optional parameters to execution
	 * 
	 * @param r Runnable
	 * @param name thread name
	 */
	public AsyncTask( final Runnable r, final String name )
	{
		super( r, name );

		init();
	}

	/**
	 * Create an asynchronous task with
	 * optional parameters to execution
	 * 
	 * @param name thread name 
	 */
	public AsyncTask( final String name )
	{
		super( name );

		init();
	}

	/**
	 * Create an asynchronous task with
	 * optional parameters to execution
	 * 
	 * @param group thread group
	 * @param r Runnable
	 */
	public AsyncTask( final ThreadGroup group, final Runnable r )
	{
		super( group, r );

		init();
	}

	/**
	 * Create an asynchronous task with
	 * optional parameters to execution
	 * 
	 * @param group thread group
	 * @param r Runnable
	 * @param name thread name
	 */
	public AsyncTask( final ThreadGroup group, final Runnable r, final String name )
	{
		super( group, r, name );

		init();
	}

	/**
	 * Create an asynchronous task with
	 * optional parameters to execution
	 * 
	 * @param group thread group
	 * @param r Runnable
	 * @param name thread name
	 * @param stackSize stack size
	 */
	public AsyncTask( final ThreadGroup group, final Runnable r, final String name, final long stackSize )
	{
		super( group, r, name, stackSize );

		init();
	}

	/**
	 * Create an asynchronous task with
	 * optional parameters to execution
	 * 
	 * @param group thread group
	 * @param name thread name
	 */
	public AsyncTask( final ThreadGroup group, final String name )
	{
		super( group, name );

		init();
	}

	private void init()
	{
		// Handler() binds to the Looper of the constructing thread, so all callbacks run there.
		// Build the task on the UI thread. On a thread without a Looper this throws.
		_handler = new Handler();
	}

	/**
	 * Start implemented execution in
	 * a new background thread
	 * 
	 * @param param execution parameter
	 */
	public synchronized void execute( final Param param )
	{
		// onPreExecute runs on the caller's thread before the new thread starts. A second execute
		// fails in start(), since a Thread can start only once.
		_param = param;

		onPreExecute();
		start();
	}

	/**
	 * Runs doInBackground() on this thread and posts
	 * the result or the cancellation to the handler
	 */
	@Override
	public void run()
	{
		// Cancellation does not interrupt this call. doInBackground must poll isCancelled()
		// itself, and the flag is only acted on after it returns.
		final Result result = doInBackground( _param );

		if ( isCancelled() )
		{
			publishCancellation();
		}
		else
		{
			_handler.post( new Runnable()
			{
				@Override
				public void run()
				{
					// Checked again on the handler thread because cancel() may land between post
					// and delivery. Either onPostExecute or onCancelled runs, never both.
					if ( isCancelled() )
					{
						publishCancellation();
					}
					else
					{
						onPostExecute( result );
					}
				}
			} );
		}
	}

	/**
	 * This method can be called from doInBackground
	 * as often as needed to report (actual progresses) to UI thread
	 * 
	 * @param progress actual progress
	 */
	protected void publishProgress( final Progress progress )
	{
		if ( !isCancelled() )
		{
			_handler.post( new Runnable()
			{
				@Override
				public void run()
				{
					// Progress posted before a cancel is dropped if the cancel lands before it is
					// delivered.
					if ( !isCancelled() )
					{
						onProgressUpdate( progress );
					}
				}
			} );
		}
	}

	/**
	 * onCancelled always runs on the handler thread, whichever thread saw the flag.
	 */
	private void publishCancellation()
	{
		_handler.post( new Runnable()
		{
			@Override
			public void run()
			{
				onCancelled();
			}
		} );
	}

	/**
	 * Override this method to prepare for execution
	 */
	protected void onPreExecute()
	{

	}

	/**
	 * Override this method to receive progress status and update
	 * UI
	 * 
	 * @param progress actual execution progress
	 */
	protected void onProgressUpdate( final Progress progress )
	{

	}

	/**
	 * Override this method to receive execution result
	 * 
	 * @param result execution result
	 */
	protected void onPostExecute( final Result result )
	{

	}

	/**
	 * Override this method to receive cancellation
	 */
	protected void onCancelled()
	{

	}

	/**
	 * Override this method to implement execution
	 * of a task in background; when cancellation is received
	 * isCancelled() will return true
	 */
	protected abstract Result doInBackground( final Param param );

	/**
	 * True when task has been
	 * cancelled
	 */
	public synchronized boolean isCancelled()
	{
		// Synchronized so a flag set on one thread is visible on the others.
		return _cancelled;
	}

	/**
	 * Cancel task execution
	 */
	public synchronized void cancel()
	{
		_cancelled = true;
	}
}
