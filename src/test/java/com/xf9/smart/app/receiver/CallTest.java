/*
 * Checks how the app reacts to phone-call broadcasts while a band is bound. started binds a
 * BandUser, opens the main screen and waits for the band's sync, and phone sets the telephony
 * state and hands the matching broadcast to the manifest's receiver. The first test answers
 * contact lookups with a provider, so the ringing number shows a name on the band; the band's
 * commands then act on the call and the ringer. The second test shows an unknown number, answers
 * it, then turns calls off in the message-push screen and checks that the band gets no further
 * notice. tearDown ends the band user that started created.
 */
package com.xf9.smart.app.receiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.telephony.TelephonyManager;

import com.xf9.smart.AppRun;
import com.xf9.smart.BandUser;
import com.xf9.smart.R;
import com.xf9.smart.bluetooth.ble.sdk.connection.BLEHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

/** Calls: the phone's call states as the system broadcasts them, shown on the band and answered from it. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The audio manager is read only to observe the ringer mode that the band's mute changes.
     */
    private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    private BandUser user;

    @After
    public void tearDown() {
        user.end();
    }

    @Test
    public void anIncomingCallShowsTheCallerOnTheBandWhichMutesTheRingerUntilTheCallEnds() throws Exception {
        // The provider is registered before the ringing broadcast, so the app's contact lookup
        // reaches Contacts.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        started();

        // The number is written differently from the provider's "+86 138-0000-1111"; it still
        // resolves, because query ignores its selection and returns its one row.
        phone(TelephonyManager.CALL_STATE_RINGING, "138 0000 1111");
        // On the band the notice's title and the caller are separated by U+FFFF.
        assertEquals("Incoming call\uFFFFAnn Lee", user.notice(1));

        // Android 15's ITelephony has no endCall(): CallUtil.rejectCall ends in NoSuchMethodError,
        // which the notice handler of BleService catches; the call rings on, the link stays
        user.band.rejectCall();
        AppRun.runFor(500);
        assertTrue(BLEHandler.get().isConnection());

        user.band.muteCall();
        // await polls for up to 3000 ms until the ringer is silent.
        BandUser.await(() -> audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT, 3000);
        phone(TelephonyManager.CALL_STATE_IDLE, null);
        BandUser.await(() -> !user.band.written(5, 6).isEmpty(), 3000);
        // This frame differs from the one after an answered call only in its last byte: 2 here, 1
        // after OFFHOOK.
        assertArrayEquals(new byte[]{5, 5, 6, 2}, user.band.written(5, 6).get(0));
        // Once the call has ended, the ringer is back to normal.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void anUnknownNumberShowsAsItIsAnAnsweredCallStopsTheBandAndTheSwitchTurnsCallsOff() throws Exception {
        Activity main = started();
        phone(TelephonyManager.CALL_STATE_RINGING, "+44 20 7946 0000");
        // This test registers no contacts provider, and the number is shown as received.
        assertEquals("Incoming call\uFFFF+44 20 7946 0000", user.notice(1));
        phone(TelephonyManager.CALL_STATE_OFFHOOK, null);
        BandUser.await(() -> !user.band.written(5, 6).isEmpty(), 3000);
        assertArrayEquals(new byte[]{5, 5, 6, 1}, user.band.written(5, 6).get(0));
        phone(TelephonyManager.CALL_STATE_IDLE, null);

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        AppRun.runFor(300);
        main.findViewById(R.id.manager_03).performClick();
        Activity push = AppRun.open(shadowOf(main).getNextStartedActivity());
        push.findViewById(R.id.menu_phone).findViewById(R.id.item_switchButton).performClick();
        push.finish();
        // The count before the second call is kept; after a second of running it must be
        // unchanged, so no notice was sent.
        int shown = user.band.written(4, 1).size();
        phone(TelephonyManager.CALL_STATE_RINGING, "+44 20 7946 0000");
        AppRun.runFor(1000);
        assertEquals(shown, user.band.written(4, 1).size());
    }

    /** Starts the app with a band bound; returns the main screen once the band is synced. */
    private Activity started() throws Exception {
        user = new BandUser().bind();
        Activity main = user.start(5000);
        // Waits up to 15 s until the band has received five frames of this kind, which is taken as
        // the end of the sync.
        BandUser.await(() -> user.band.written(2, 5).size() == 5, 15000);
        return main;
    }

    /**
     * The call state the telephony service reports, and its broadcast delivered as the system
     * delivers it to the receivers the manifest declares (Robolectric registers those only when
     * given the manifest file, which changes how the other tests run).
     */
    private void phone(int state, String number) throws Exception {
        // The state is set on the telephony shadow before the broadcast, so a receiver that reads
        // TelephonyManager sees the same state.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // The int state is mapped to its EXTRA_STATE string: RINGING and OFFHOOK map to their own,
        // and anything else maps to IDLE.
        intent.putExtra(TelephonyManager.EXTRA_STATE, state == TelephonyManager.CALL_STATE_RINGING ? TelephonyManager.EXTRA_STATE_RINGING
                : state == TelephonyManager.CALL_STATE_OFFHOOK ? TelephonyManager.EXTRA_STATE_OFFHOOK : TelephonyManager.EXTRA_STATE_IDLE);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one manifest receiver must match the action; it is then made by class name and
        // called directly.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(context, intent);
        // A short run lets the work that the receiver posted reach the band.
        AppRun.runFor(100);
    }

    /** The phone's contacts: one person, answering the phone-number query. */
    private static final class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row has two values, so the caller's projection must name exactly two columns, or
            // MatrixCursor rejects the row.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Ann Lee", "+86 138-0000-1111"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations change nothing and answer with null or zero.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
