package com.xf9.smart.stub.band;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the fitness band, the Bluetooth LE device the app is made for, which cannot be had
 * here. A band of the standard command family: GATT service 8f400001-…, the app writes its frames
 * to 8f400002-… and reads the band's frames as notifications on 8f400003-….
 * <p>
 * It keeps its own state: name and MAC, model (the manufacturer id it advertises, which is also
 * the device type of its info frame) and firmware version, battery and charge, its clock (set by
 * the app), the user's height and weight (set by the app; distance and calories follow from them
 * and the steps), half-hourly steps of the last seven days, the sleep sessions of the last seven
 * nights, 48 hours of quarter-hourly heart rate, and the live heart rate, blood oxygen and blood
 * pressure a measurement reports. The history is made up at creation from a seed tied to the MAC
 * and grows with {@link #walk(int)}.
 * <p>
 * It answers each frame the app writes with the frames the app's decoders read, computed from that
 * state: time and user info (acknowledged with 05020101 / 05020201, which drive the app's sync
 * chain), device info, real-time sport, sport, sleep and heart history, and the heart-rate, oxygen
 * and blood-pressure measurements. Every frame the app writes is kept ({@link #written()}), so a
 * run can read the reminders, alarms, schedules, notices, weather and settings that reached the
 * band. On request of the run that holds it, it sends the frames a band starts itself: camera
 * shutter, find phone, reject or mute a call, restarting.
 * <p>
 * The engine knows nothing of the host: a {@link Radio} carries its advertisements, its link and
 * its frames (under Robolectric that is BandRadio in the test sources, which also shows how a run
 * or test creates a band). The band keeps time, answers and sends on a thread of its own.
 */
public class SimulatedBand {

    public static final UUID SERVICE = UUID.fromString("8f400001-cfb4-14a3-f1ba-f61f35cddbaf");
    public static final UUID WRITE = UUID.fromString("8f400002-cfb4-14a3-f1ba-f61f35cddbaf");
    public static final UUID NOTIFY = UUID.fromString("8f400003-cfb4-14a3-f1ba-f61f35cddbaf");
    /**
     * Client characteristic configuration descriptor of NOTIFY.
     */
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Charge states of the device-info frame.
     */
    public static final int CHARGE_NONE = 0;
    public static final int CHARGE_CHARGING = 1;
    public static final int CHARGE_LOW = 3;

    private static final int DAYS = 7;
    private static final long MINUTE = 60 * 1000L;
    private static final long SLOT = 30 * MINUTE;
    private static final long QUARTER = 15 * MINUTE;
    private static final int TICK_MS = 100;
    private static final int ADVERTISE_TICKS = 5;
    /**
     * Time from a written frame to the band's first answer frame, and from a connection request
     * to the link.
     */
    private static final int ANSWER_MS = 20;
    /**
     * Time between two notifications.
     */
    private static final int FRAME_MS = 20;
    private static final int RESTART_MS = 1500;
    /**
     * Frames of a blood-pressure measurement before its result.
     */
    private static final int PRESSURE_FRAMES = 5;

    /**
     * What the host's Bluetooth stand-in does for the band. Called on the band's thread only.
     */
    public interface Radio {
        /**
         * One advertising event with this advertisement record.
         */
        void advertise(byte[] record);

        /**
         * Completes the central's pending connection; false when it gave it up meanwhile.
         */
        boolean accept();

        /**
         * Whether a central holds the link now.
         */
        boolean isLinked();

        /**
         * One notification on NOTIFY; dropped while the central has not enabled notifications.
         */
        void send(byte[] frame);

        /**
         * Ends the link from the band's side.
         */
        void drop();
    }

    private final String name;
    private final String mac;
    private final int advId;
    private final int version;
    private final int customerId = 1;
    private final Random random;
    private final ScheduledExecutorService clock;
    private final List<byte[]> written = Collections.synchronizedList(new ArrayList<byte[]>());

    // Everything below is touched on the band's thread only.
    private Radio radio;
    private int ticks;
    private boolean connecting;
    private boolean linked;
    private long silentUntil;
    /**
     * When the next queued frame leaves.
     */
    private long sendAt;
    /**
     * Counts links, so frames queued for a link that is gone are not sent on the next.
     */
    private int link;
    private long clockOffset;
    private int battery = 80;
    private int charge = CHARGE_NONE;
    private int height = 170;
    private int weight = 60;
    private int heartRate = 72;
    private int oxygen = 98;
    private int systolic = 118;
    private int diastolic = 76;
    /**
     * Day start (band time) to 48 half-hour step counts.
     */
    private final TreeMap<Long, int[]> steps = new TreeMap<>();
    /**
     * Session start to {start, end, entries...}; an entry is (stage << 14) | minutes with stage 0
     * light, 1 deep, 2 awake.
     */
    private final TreeMap<Long, long[]> sleeps = new TreeMap<>();
    /**
     * Quarter-hour start to beats per minute.
     */
    private final TreeMap<Long, Integer> heart = new TreeMap<>();
    /**
     * Start of the next quarter hour whose heart rate the band records.
     */
    private long nextQuarter;
    private int measuring;
    private int measured;
    private ScheduledFuture<?> measurement;

    /**
     * A "Band N1" (manufacturer id 1001 in the device catalogue) with firmware version 4.
     */
    public SimulatedBand() {
        this("Band N1", "C8:0F:10:00:10:01", 1001, 4);
    }

    /**
     * @param mac   upper-case, colon-separated
     * @param advId the model's manufacturer id in the device catalogue
     */
    public SimulatedBand(String name, String mac, int advId, int version) {
        this.name = name;
        this.mac = mac;
        this.advId = advId;
        this.version = version;
        this.random = new Random(mac.hashCode());
        clock = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "band " + mac);
            thread.setDaemon(true);
            return thread;
        });
        makeHistory(System.currentTimeMillis());
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Powers the band on with this radio: it advertises until a central connects.
     */
    public void attach(Radio radio) {
        later(() -> {
            this.radio = radio;
            clock.scheduleAtFixedRate(this::tick, 0, TICK_MS, TimeUnit.MILLISECONDS);
        }, 0);
    }

    /**
     * Powers the band off for good: its thread ends, the link is dropped.
     */
    public void detach() {
        later(() -> {
            if (radio != null && linked) {
                radio.drop();
            }
            clock.shutdownNow();
        }, 0);
    }

    /**
     * The radio saw a central start connecting; the band takes the link shortly after (once a
     * restart is over).
     */
    public void connectRequested() {
        later(() -> {
            connecting = true;
            later(() -> {
                connecting = false;
                linked = radio.accept();
                newLink();
            }, Math.max(ANSWER_MS, silentUntil - System.currentTimeMillis()));
        }, 0);
    }

    /**
     * The radio received a frame the app wrote to WRITE.
     */
    public void received(byte[] frame) {
        final byte[] copy = frame.clone();
        written.add(copy);
        later(() -> answer(copy), ANSWER_MS);
    }

    /**
     * Every frame the app wrote, oldest first.
     */
    public List<byte[]> written() {
        synchronized (written) {
            return new ArrayList<>(written);
        }
    }

    /**
     * The frames the app wrote that start with 05 group code.
     */
    public List<byte[]> written(int group, int code) {
        List<byte[]> list = new ArrayList<>();
        for (byte[] frame : written()) {
            if (frame.length >= 3 && frame[0] == 5 && (frame[1] & 0xFF) == group && (frame[2] & 0xFF) == code) {
                list.add(frame);
            }
        }
        return list;
    }

    /**
     * The wearer takes these steps now; a connected band reports its new totals at once.
     */
    public void walk(int count) {
        later(() -> {
            long now = now();
            long day = dayStart(now);
            int[] slots = steps.get(day);
            if (slots == null) {
                slots = new int[48];
                steps.put(day, slots);
            }
            slots[Math.min(47, (int) ((now - day) / SLOT))] += count;
            trim(now);
            send(realTime());
        }, 0);
    }

    /**
     * @param charge CHARGE_NONE, CHARGE_CHARGING or CHARGE_LOW
     */
    public void setBattery(int level, int charge) {
        later(() -> {
            battery = level;
            this.charge = charge;
        }, 0);
    }

    /**
     * The values the next measurements report (pressure in mmHg).
     */
    public void setVitals(int heartRate, int oxygen, int systolic, int diastolic) {
        later(() -> {
            this.heartRate = heartRate;
            this.oxygen = oxygen;
            this.systolic = systolic;
            this.diastolic = diastolic;
        }, 0);
    }

    /**
     * The wearer presses the shutter while the app's camera is open.
     */
    public void shutter() {
        later(() -> send(frame(6, 1, 1)), 0);
    }

    /**
     * The wearer looks for the phone.
     */
    public void findPhone() {
        later(() -> send(frame(6, 2, 1)), 0);
    }

    /**
     * The wearer rejects the incoming call.
     */
    public void rejectCall() {
        later(() -> send(frame(6, 3, 1)), 0);
    }

    /**
     * The wearer mutes the incoming call's ringer.
     */
    public void muteCall() {
        later(() -> send(frame(6, 3, 2)), 0);
    }

    /**
     * The band restarts: it says so, drops the link and advertises again after a while. Its data
     * stay.
     */
    public void restart() {
        later(this::reboot, 0);
    }

    private void later(Runnable task, long delayMs) {
        try {
            clock.schedule(task, delayMs, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            // powered off
        }
    }

    private void tick() {
        long now = now();
        for (; nextQuarter + QUARTER <= now; nextQuarter += QUARTER) {
            heart.put(nextQuarter, restingRate(nextQuarter));
        }
        trim(now);
        if (linked && !radio.isLinked()) {
            linked = false;
            newLink();
            stopMeasuring();
        }
        if (!linked && !connecting && System.currentTimeMillis() >= silentUntil && ticks++ % ADVERTISE_TICKS == 0) {
            radio.advertise(advertisement());
        }
    }

    /**
     * Queues a frame: notifications leave one per FRAME_MS, as over a real link.
     */
    private void send(byte[] frame) {
        long now = System.currentTimeMillis();
        sendAt = Math.max(sendAt, now);
        final int forLink = link;
        later(() -> {
            if (linked && link == forLink) {
                radio.send(frame);
            }
        }, sendAt - now);
        sendAt += FRAME_MS;
    }

    private void newLink() {
        link++;
        sendAt = 0;
    }

    private void answer(byte[] f) {
        if (f.length < 3 || f[0] != 5) {
            return;
        }
        int code = f[2] & 0xFF;
        int arg = f.length > 3 ? f[3] & 0xFF : 0;
        switch ((f[1] & 0xFF) << 8 | code) {
            case 0x0001:
                // clear data (the app's factory reset), then restart
                steps.clear();
                sleeps.clear();
                heart.clear();
                reboot();
                break;
            case 0x0102:
                send(new byte[]{5, 1, 2, (byte) (advId >> 8), (byte) advId, (byte) version, (byte) charge,
                        (byte) battery, (byte) (customerId >> 8), (byte) customerId});
                break;
            case 0x0201:
                if (f.length >= 10) {
                    Calendar c = Calendar.getInstance();
                    c.set(((f[3] & 0xFF) << 8) | (f[4] & 0xFF), f[5] - 1, f[6], f[7], f[8], f[9]);
                    clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
                }
                send(frame(2, 1, 1));
                break;
            case 0x0202:
                if (f.length >= 7 && f[5] != 0 && f[6] != 0) {
                    height = f[5] & 0xFF;
                    weight = f[6] & 0xFF;
                }
                send(frame(2, 2, 1));
                break;
            case 0x0501:
            case 0x0504:
            case 0x0505:
                if (arg != 0) {
                    startMeasuring(code);
                } else if (measuring == code) {
                    stopMeasuring();
                }
                break;
            case 0x0701:
                send(realTime());
                break;
            case 0x0703:
                sendSport();
                break;
            case 0x0704:
                sendSleep();
                break;
            case 0x0707:
                sendHeart();
                break;
            default:
                // reminders, alarms, schedules, notices, weather, settings, camera, find, call
                // state: kept in written() only
                break;
        }
    }

    private void reboot() {
        stopMeasuring();
        send(frame(0, 1, 1));
        long off = sendAt + 200;
        later(() -> {
            if (linked) {
                radio.drop();
                linked = false;
                newLink();
            }
        }, off - System.currentTimeMillis());
        silentUntil = off + RESTART_MS;
    }

    /**
     * 05 07 01, steps, distance (m), calories (kcal) as u32 and active minutes as u16, big-endian.
     */
    private byte[] realTime() {
        int total = 0;
        int[] today = steps.get(dayStart(now()));
        if (today != null) {
            for (int s : today) {
                total += s;
            }
        }
        byte[] f = new byte[17];
        f[0] = 5;
        f[1] = 7;
        f[2] = 1;
        put(f, 3, total, 4);
        put(f, 7, meters(total), 4);
        put(f, 11, kcal(total), 4);
        put(f, 15, total / 100, 2);
        return f;
    }

    /**
     * Today and the six days before, each as 6 packets of 8 slots of steps (05 07 03), distance
     * (05 07 05) and calories (05 07 06), then 05 07 FF 01.
     */
    private void sendSport() {
        long today = dayStart(now());
        for (int d = 0; d < DAYS; d++) {
            int[] slots = steps.get(addDays(today, -d));
            for (int p = 0; p < 6; p++) {
                byte[][] packets = {frame20(3, d * 6 + p), frame20(5, d * 6 + p), frame20(6, d * 6 + p)};
                for (int i = 0; i < 8 && slots != null; i++) {
                    int s = slots[p * 8 + i];
                    put(packets[0], 4 + i * 2, Math.min(s, 0xFFFF), 2);
                    put(packets[1], 4 + i * 2, Math.min(meters(s), 0xFFFF), 2);
                    put(packets[2], 4 + i * 2, Math.min(kcal(s), 0xFFFF), 2);
                }
                for (byte[] packet : packets) {
                    send(packet);
                }
            }
        }
        send(frame(7, 0xFF, 1));
    }

    /**
     * Each session as 4 packets numbered on from 0: a header with its start and end (YY MM DD hh
     * mm each), then up to 8 entries a packet; then 05 07 FE 01.
     */
    private void sendSleep() {
        int n = 0;
        for (long[] session : sleeps.values()) {
            if (session[1] > now()) {
                continue;
            }
            byte[] header = new byte[14];
            header[0] = 5;
            header[1] = 7;
            header[2] = 4;
            header[3] = (byte) n;
            putTime(header, 4, session[0]);
            putTime(header, 9, session[1]);
            send(header);
            for (int p = 1; p <= 3; p++) {
                int from = 2 + (p - 1) * 8;
                int count = Math.max(0, Math.min(8, session.length - from));
                byte[] packet = new byte[4 + count * 2];
                packet[0] = 5;
                packet[1] = 7;
                packet[2] = 4;
                packet[3] = (byte) (n + p);
                for (int i = 0; i < count; i++) {
                    put(packet, 4 + i * 2, (int) session[from + i], 2);
                }
                send(packet);
            }
            n += 4;
        }
        send(frame(7, 0xFE, 1));
    }

    /**
     * 12 packets of 16 quarter-hour readings: 0-5 today from 00:00, 6-11 yesterday from 00:00;
     * times not measured (or still to come) are 0.
     */
    private void sendHeart() {
        long today = dayStart(now());
        long yesterday = addDays(today, -1);
        for (int idx = 0; idx < 12; idx++) {
            byte[] packet = frame20(7, idx);
            long start = (idx < 6 ? today : yesterday) + (idx % 6) * 16 * QUARTER;
            for (int i = 0; i < 16; i++) {
                Integer bpm = heart.get(start + i * QUARTER);
                packet[4 + i] = (byte) (bpm == null ? 0 : bpm);
            }
            send(packet);
        }
    }

    /**
     * 05 05 01 heart rate, 04 oxygen, 05 pressure: one 05 07 02 HR SpO2 DIA SYS frame a second;
     * pressure only in its result, after which that measurement ends.
     */
    private void startMeasuring(int type) {
        stopMeasuring();
        measuring = type;
        measurement = clock.scheduleAtFixedRate(() -> {
            measured++;
            int hr = heartRate - 2 + random.nextInt(5);
            int spo2 = type == 1 ? 0 : Math.min(100, oxygen - 1 + random.nextInt(3));
            boolean result = type == 5 && measured >= PRESSURE_FRAMES;
            send(new byte[]{5, 7, 2, (byte) hr, (byte) spo2, (byte) (result ? diastolic : 0),
                    (byte) (result ? systolic : 0)});
            if (result) {
                stopMeasuring();
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    private void stopMeasuring() {
        if (measurement != null) {
            measurement.cancel(false);
            measurement = null;
        }
        measuring = 0;
        measured = 0;
    }

    /**
     * Flags, complete local name, manufacturer data (advId little-endian, then the MAC).
     */
    private byte[] advertisement() {
        byte[] nameBytes = name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] record = new byte[3 + 2 + nameBytes.length + 11];
        int i = 0;
        record[i++] = 2;
        record[i++] = 0x01;
        record[i++] = 0x06;
        record[i++] = (byte) (nameBytes.length + 1);
        record[i++] = 0x09;
        System.arraycopy(nameBytes, 0, record, i, nameBytes.length);
        i += nameBytes.length;
        record[i++] = 10;
        record[i++] = (byte) 0xFF;
        record[i++] = (byte) advId;
        record[i++] = (byte) (advId >> 8);
        for (String part : mac.split(":")) {
            record[i++] = (byte) Integer.parseInt(part, 16);
        }
        return record;
    }

    /**
     * Seven days of daytime steps, the nights that ended in them, and heart rate since yesterday
     * 00:00, all up to now; from then on the band records a heart rate every quarter hour.
     */
    private void makeHistory(long now) {
        long today = dayStart(now);
        for (int d = DAYS - 1; d >= 0; d--) {
            long day = addDays(today, -d);
            int[] slots = new int[48];
            for (int s = 14; s < 44 && day + (s + 1) * SLOT <= now; s++) {
                slots[s] = random.nextInt(8) == 0 ? 800 + random.nextInt(900) : random.nextInt(350);
            }
            steps.put(day, slots);
            long start = day - 60 * MINUTE + random.nextInt(60) * MINUTE;
            long end = day + 390 * MINUTE + random.nextInt(60) * MINUTE;
            if (end <= now) {
                sleeps.put(start, sleep(start, end));
            }
        }
        for (nextQuarter = addDays(today, -1); nextQuarter + QUARTER <= now; nextQuarter += QUARTER) {
            heart.put(nextQuarter, restingRate(nextQuarter));
        }
    }

    /**
     * An automatic reading for the quarter hour starting at t: lower before 07:00.
     */
    private int restingRate(long t) {
        int hour = (int) ((t - dayStart(t)) / (60 * MINUTE));
        return hour < 7 ? 52 + random.nextInt(10) : 62 + random.nextInt(28);
    }

    /**
     * Light and deep stretches with an awake spell now and then, 24 entries at most, covering the
     * whole session.
     */
    private long[] sleep(long start, long end) {
        List<Long> entries = new ArrayList<>();
        long left = (end - start) / MINUTE;
        int stage = 0;
        while (left > 0) {
            long minutes = entries.size() == 23 ? left
                    : Math.min(left, stage == 0 ? 30 + random.nextInt(31) : stage == 1 ? 20 + random.nextInt(31) : 5 + random.nextInt(6));
            entries.add(((long) stage << 14) | minutes);
            left -= minutes;
            stage = stage != 0 ? 0 : random.nextInt(4) == 0 ? 2 : 1;
        }
        long[] session = new long[2 + entries.size()];
        session[0] = start;
        session[1] = end;
        for (int i = 0; i < entries.size(); i++) {
            session[2 + i] = entries.get(i);
        }
        return session;
    }

    /**
     * Keeps the last seven days of steps and nights and the heart rate since yesterday 00:00.
     */
    private void trim(long now) {
        long oldest = addDays(dayStart(now), -(DAYS - 1));
        steps.headMap(oldest).clear();
        for (Iterator<Map.Entry<Long, long[]>> it = sleeps.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue()[1] < oldest) {
                it.remove();
            }
        }
        heart.headMap(addDays(dayStart(now), -1)).clear();
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private int meters(int stepCount) {
        return Math.round(stepCount * height * 0.415f / 100f);
    }

    private int kcal(int stepCount) {
        return Math.round(stepCount * weight * 0.0005f);
    }

    private static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static long addDays(long dayStart, int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    private static byte[] frame(int group, int code, int value) {
        return new byte[]{5, (byte) group, (byte) code, (byte) value};
    }

    private static byte[] frame20(int code, int id) {
        byte[] f = new byte[20];
        f[0] = 5;
        f[1] = 7;
        f[2] = (byte) code;
        f[3] = (byte) id;
        return f;
    }

    private static void put(byte[] f, int at, int value, int length) {
        for (int i = 0; i < length; i++) {
            f[at + i] = (byte) (value >> (8 * (length - 1 - i)));
        }
    }

    /**
     * YY (years after 2000) MM DD hh mm.
     */
    private static void putTime(byte[] f, int at, long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        f[at] = (byte) (c.get(Calendar.YEAR) - 2000);
        f[at + 1] = (byte) (c.get(Calendar.MONTH) + 1);
        f[at + 2] = (byte) c.get(Calendar.DAY_OF_MONTH);
        f[at + 3] = (byte) c.get(Calendar.HOUR_OF_DAY);
        f[at + 4] = (byte) c.get(Calendar.MINUTE);
    }
}
