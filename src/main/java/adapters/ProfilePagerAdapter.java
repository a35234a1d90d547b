package adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The pages of a ViewPager with their titles, in the order they are added. A page that the fragment
 * manager kept (a rebuilt screen) is found by findFragment under the pager's own tag.
 */
public class ProfilePagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<String> shownTitles = new ArrayList<>();

    public ProfilePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /** The fragment that a FragmentPagerAdapter put at this position of the pager, or null. */
    public static Fragment findFragment(FragmentManager fragmentManager, int viewPagerId, int position) {
        return fragmentManager.findFragmentByTag("android:switcher:" + viewPagerId + ":" + position);
    }

    public void addTitle(String title) {
        titles.add(title);
        shownTitles.add(title);
    }

    /** The position of the page added under this title; -1 when none is. */
    public int indexOfTitle(String title) {
        return titles.indexOf(title);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    /** The titles shown on the tabs, in page order; the titles pages are found by stay as added. */
    public void setTitles(ArrayList<String> newTitles) {
        shownTitles.clear();
        shownTitles.addAll(newTitles);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < shownTitles.size() ? shownTitles.get(position) : null;
    }

    /** The position of the page added under this title; -1 when none is. */
    public int getPositionOf(String title) {
        return indexOfTitle(title);
    }

    /** Adds a page under its title. */
    public void addFragment(Fragment fragment, String title) {
        addTitle(title);
        addFragment(fragment);
    }

    public Fragment getFragment(int position) {
        return position >= 0 && position < fragments.size() ? fragments.get(position) : null;
    }
}
