/*
 * Shows six sample cases as swipeable pages, each pairing an image, a raw audio clip and a text,
 * and plays the clips through one `MediaPlayer` owned by the activity. Each page's fragment drives
 * playback through the listener methods. A tap loads a clip by raw resource id and prepares it,
 * and the prepared callback starts it; `isPlaying`, `startPlay` and `pausePlay` then toggle it
 * without reloading. Any page scroll stops and resets the player and restores that page's play
 * icon and played flag. `initPlayer` runs at the end of `onCreate`, before any page can call back,
 * and `onDestroy` releases the player.
 */
package com.cytavel.evvivio.activity;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.utils.Utils;
import com.cytavel.evvivio.view.TypicalCaseFragment;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.io.IOException;

public class TypicalCaseActivity extends FragmentActivity implements TypicalCaseFragment.OnPlayButtonClickListener {

    private TypicalCaseAdapter adapter;
    private ViewPager pager;
    private CirclePageIndicator indicator;
    /**
     * Single player shared by every page; it becomes null after a failed load or after
     * `onDestroy`.
     */
    private MediaPlayer player;
    /**
     * Reassigned by each scroll and completion callback to the fragment of the pager's current
     * page.
     */
    private TypicalCaseFragment currentFragment;
    
    public class TypicalCaseItem {
        public int imgResId;
        public String audioPath;
        public String description;
    }
    
    public class TypicalCaseAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
        /**
         * `IMAGES`, `AUDIOS` and `CONTENTS` are read in parallel by page position and must stay
         * the same length, since `getCount` uses `IMAGES.length` while `getItem` indexes all
         * three; position 5, for example, yields case6 image, case6 audio and the sixth text.
         */
        protected final int[] IMAGES = {R.drawable.case1, R.drawable.case2, R.drawable.case3,
                R.drawable.case4, R.drawable.case5, R.drawable.case6};
        protected final int[] AUDIOS = {R.raw.case1, R.raw.case2, R.raw.case3, R.raw.case4, R.raw.case5, R.raw.case6};
        protected final String[] CONTENTS = {"用户感言：六一卖萌节，我给吃货女友准备了一大盒巧克力，还用礼物说 App 扫描包装盒的条形码，存下了一段甜言蜜语，把她哄得很开心~虽然我们早已长大，但就像用礼物说 App 不断给身边人制作小惊喜，我们还是可以保持着童心，永远年轻，永远热泪盈眶。",
                "用户感言：今年舍友生日时，我给她送了套面膜，但总觉得不够有新意。幸好有礼物说 App，我用它扫描面膜盒子上的条形码，录了一首生日歌和一段祝福，舍友收到后非常开心，说这是她今年收到的最惊喜的礼物！",
                "用户感言：一直苦恼如何表白，直接说怕被拒，传简讯没诚意，还好礼物说 App 帮我解决了这个难题。她最爱苏打绿，于是我选了《小宇宙》这张专辑，用礼物说 App 扫描背后的条形码，存下了一直想对她说的话。她说，现在表白肯这么花心思的不多了，而她，如今已是我的女朋友。",
                "用户感言：我和女朋友恋爱1000天了，一路经历了毕业、求职，到现在努力工作一起为未来奋斗。在1000天来临前，我偷偷在她最爱看的那本书上，扫描条形码存下了这段惊喜，很感谢礼物说 App，让这特殊的一天变得与众不同。",
                "用户感言：之前和闺蜜约好了去厦门，却临时未能成行。在白城沙滩等日落时，我用礼物说 App 扫描特产包装上的条形码，存下了海风的声音。后来她和我说，收到礼物后听见海风的那瞬间很感动，就像她也陪着我一起看日落，一起游厦门。",
                "用户感言：我和男朋友是异地恋，常常要假期才能见一面。以前我很羡慕其他女生能在日常给男朋友制造很多小惊喜，直到遇见了礼物说。想他时，给他寄我最爱的哆啦A梦，用礼物说 App 在包装盒上的条形码存一段想念，希望哆啦A梦可以陪他走过我不在身边的日子。"};
        
        public TypicalCaseAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return IMAGES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // `FragmentPagerAdapter` calls this only when no fragment exists yet for the position,
            // so each page's arguments are fixed when it is first built.
            return TypicalCaseFragment.newInstance(IMAGES[position], AUDIOS[position], CONTENTS[position]);
        }

        @Override
        public int getIconResId(int index) {
            // Every page uses the same indicator icon.
            return R.drawable.bottom_indicator;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_typical_case);
        Utils.sendScreen(getApplication(), "ScanCases");
        getActionBar().hide();
        
        TextView bottomBtn = (TextView)findViewById(R.id.bottom_btn);

        bottomBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        adapter = new TypicalCaseAdapter(getSupportFragmentManager());
        pager = (ViewPager)findViewById(R.id.case_viewpager);
        pager.setAdapter(adapter);
        indicator = (CirclePageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // The listener goes on the indicator because the indicator is bound to the pager just
        // above and takes over its page events.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // `onPageScrolled` fires repeatedly while a drag is in progress, so audio is cut
                // as soon as the user starts moving between pages; stop then reset puts the player
                // back to idle.
                if (player != null) {
                    player.stop();
                    player.reset();
                }
                // FragmentPagerAdapter tags its pages as "android:switcher:<pager id>:<position>"
                currentFragment = (TypicalCaseFragment)getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
                // The fragment may not exist yet, and its button may be null before its view is
                // created, hence both checks.
                if (currentFragment != null) {
                    if (currentFragment.getCenterButton() != null) {
                        currentFragment.getCenterButton().setImageResource(R.drawable.play_button);
                    }
                    currentFragment.setPlayed(false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
            
        });
        // Must run after the views exist and before any fragment can call `onPlayButtonClicked`,
        // which uses `player` directly.
        initPlayer();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume reports bracket each visible period of this screen for the analytics
        // agent.
        MobclickAgent.onPause(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void initPlayer() {
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinding on completion makes a later `startPlay` replay the clip from its
                // start.
                mp.seekTo(0);
                currentFragment = (TypicalCaseFragment)getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:2131361961:" + pager.getCurrentItem());
                if (currentFragment != null && currentFragment.getCenterButton() != null) {
                    currentFragment.getCenterButton().setImageResource(R.drawable.play_button);
                }
            }
        });
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback begins here, not in `controlPlayer`, once the player reports the clip
                // is prepared.
                player.start();
            }
        });
        // Routes audio to the music stream; it is set once here, before any clip is prepared.
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }
    
    private void controlPlayer(int currentResId) {
        // `reset` returns the player from any state (playing, paused, completed) to idle, which
        // `setDataSource` requires.
        player.reset();
        // Raw resources are packed inside the app package, so the descriptor comes with a start
        // offset and length that select just this clip.
        AssetFileDescriptor descriptor = getResources().openRawResourceFd(currentResId);
        try {
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // The descriptor is closed right after `setDataSource` returns, before preparing.
            descriptor.close();
            player.prepare();
        } catch (IOException e) {
            // A failed load drops the player, so `isPlaying` reports false and `onDestroy` skips
            // the release.
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers both a failed load and a repeated destroy.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Stopping before `finish` keeps audio from running while the activity closes.
        if (player != null)
            player.stop();
        finish();
    }

    @Override
    public void onPlayButtonClicked(int index) {
        // The fragment's index is used as a raw resource id, such as one of the `AUDIOS` entries.
        controlPlayer(index);
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void startPlay() {
        // Resumes the already prepared clip from its current position.
        player.start();
    }

    @Override
    public void pausePlay() {
        // Keeps the position so `startPlay` continues from the same point.
        player.pause();
    }
}
