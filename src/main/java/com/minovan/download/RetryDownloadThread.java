/*
 * Thread started by NetStateReceiver that resets the owner's byte counter and reruns its download
 * with the receiver's listener.
 */
package com.minovan.download;

final class RetryDownloadThread
    extends Thread
{
    private NetStateReceiver receiver;

    RetryDownloadThread(NetStateReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public final void run()
    {
        receiver.owner.downloadedBytes = 0;
        receiver.owner.download(receiver.listener);
    }
}
