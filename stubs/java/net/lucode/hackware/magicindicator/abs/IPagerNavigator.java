// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served by any registry): the tab strip
// bound to a ViewPager, with only the members the app calls.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
