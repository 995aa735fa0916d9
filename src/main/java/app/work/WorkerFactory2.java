/*
 * Declares one method that creates an a_2 from a context, a UUID and e_2 parameters.
 */
package app.work;

import android.content.Context;

import java.util.UUID;

import app.work.e_2;
import w4.a_2;

public interface WorkerFactory2
{
    a_2 createWorker(Context context, UUID uuid, e_2 workerParams);
}
