package com.org.openudid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenUdidManagerTest {

    @Test
    public void anotherAppBindingTheServiceGetsTheSyncedId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        OpenUdidManager.sync(context);
        String id = OpenUdidManager.getOpenUDID();
        assertTrue(OpenUdidManager.isInitialized());
        assertNotNull(id);

        // What an OpenUDID client does: bind, send a random int, read the echo and the id.
        IBinder binder = Robolectric.buildService(OpenUdid_service.class).create().get()
                .onBind(new Intent("org.OpenUDID.GETUDID"));
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInt(4711);
        data.setDataPosition(0);
        binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
        reply.setDataPosition(0);
        assertEquals(4711, reply.readInt());
        assertEquals(id, reply.readString());
    }
}
