/*
 * Declares one method that builds an a_2 from a context, a UUID and b_2 parameters.
 */
package app.work;

import android.content.Context;

import androidx.work.b_2;

import java.util.UUID;

import w4.a_2;

public interface ConfiguredWorkerFactory
{
    a_2 createWorker(Context applicationContext, UUID operationId, b_2 workerParams);
}
