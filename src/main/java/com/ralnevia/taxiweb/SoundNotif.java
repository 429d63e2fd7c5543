package com.ralnevia.taxiweb;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.util.LinkedList;

/**
 * Класс для проигрования звукового уведомени
 */
public class SoundNotif {

    //Очередь
    static LinkedList<SoundNotif> queue = new LinkedList<SoundNotif>();

    //Флаг готовности плейера
    boolean isPrepeared = false;
    //Флаг для запуска при готовности
    boolean startOnPrepeared = false;

    public SoundNotif(Context context, String key, String path, int resId, boolean repeat, Uri info) {
        this(context, key, path, "android.resource://cab.cab_driver/" + resId, repeat, info);
    }

    public SoundNotif(Context context, String key, String path, String altPath, boolean repeat, Uri info) {

        // Depends on Tools.activ_ being set before any SoundNotif is built.
        SharedPreferences prefs = Tools.activ_.getPreferences(Activity.MODE_PRIVATE);
        // A path saved under key overrides the default path.
        String filename = prefs.getString(key, path);

        Uri ringtoneUri = null;
        File file = new File(filename);
        // Falls back to altPath when the chosen file is missing or unreadable.
        if (file.exists() && file.canRead()) {
            ringtoneUri = Uri.parse(file.toString());
        } else
            ringtoneUri = Uri.parse(altPath);

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_RING);

        // Инициализация
        mp = new MediaPlayer();
        // и указываем, что это рингтон
        mp.setAudioStreamType(AudioManager.STREAM_RING);
        // The player volume is scaled by the stream maximum taken from the ring stream.
        mp.setVolume(maxVolume, maxVolume);
        mp.setLooping(repeat);


        try {
            mp.setDataSource(context, ringtoneUri);
        } catch (Exception e) {
            // Нечего играть: без плейера start() ничего не ставит в очередь
            mp.release();
            mp = null;
            return;
        }


        if (repeat == false) {
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                // Остановим проигрывание по завершении произведения
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });

        }
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepeared = true;
                //Если был вызван старт, он уже на вершине очереди
                if (startOnPrepeared) {
                    startNow();
                }
                //Даже если не было вызвано старт, сбрасываем флаг
                startOnPrepeared = false;
            }

        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.release();
                SoundNotif.this.mp = null;
                return false;
            }
        });


        //Запрашиваем
        isPrepeared = false;
        try {
            // Prepared synchronously, so isPrepeared becomes true through the listener before the
            // constructor returns on success.
            mp.prepare();
        } catch (Exception e) {
            mp.release();
            mp = null;
        }

    }

    /**
     * Добавляет воспроизведение звука в очередь. В данной реализации мы считаем, что нет одновременных вызовов.
     */
    public void start() {
        if (mp == null) {
            return;
        }
        //Добавляем себя в список
        SoundNotif.queue.add(this);
        // Only the first entry in an empty queue starts playback; later ones wait for stop to call
        // nextItem.
        if (SoundNotif.queue.size() == 1) {
            SoundNotif.nextItem();
        }
    }

    /**
     * Останавливает воспроизведение и проигрывает следующий трек из очереди
     */
    public void stop() {
        // After stop the player is prepared again so the same instance can be started a second
        // time.
        if (mp != null && mp.isPlaying()) {
            isPrepeared = false;
            mp.stop();
            //Надо заново запросить
            try {
                mp.prepare();
            } catch (Exception e) {
                //TODO понять, как сюда попадаем
            }
        }

        // The stopped item leaves the queue; the next one, if any, plays.
        SoundNotif.queue.remove(this);
        SoundNotif.nextItem();
    }

    /**
     * Если плейер готов, то воспроизводит звуковой файл. Если не готов, выставляет флаг и ждет состояни¤ готовности.
     */
    void startNow() {
        // If not yet prepared, playback is deferred until onPrepared.
        if (!isPrepeared) {
            startOnPrepeared = true;
        } else {
            mp.start();
        }
    }

    /**
     * Запускает воспроизведение следующего звукового уведомления
     */
    static void nextItem() {
        //Если нет объектов, выходим
        if (SoundNotif.queue.size() < 1) {
            return;
        }
        //Берем элемент с вершины; он остается в очереди, пока играет
        SoundNotif s = SoundNotif.queue.peek();
        //Проигрываем
        s.startNow();

    }

    /**
     * Медиаплейер
     */
    MediaPlayer mp;
}
