/*
 * Drives three linked wheel columns found in the given view, where the second and third columns
 * list the children of the items selected above them. setPickerData stores the nested lists, fills
 * each wheel and hides any missing level. It then wires the listeners so that a change in the
 * first wheel reloads the second. That in turn reloads the third through the second wheel's
 * listener. Each change is reported to the options select listener as three indices. That listener
 * must be set before setPickerData, because the third wheel's listener is attached only if it is
 * non-null at that moment; the styling setters apply one setting to all three wheels.
 */
package com.zalvoto.f_tvt_base.widget.pickerview.view;

import android.graphics.Typeface;
import android.view.View;

import com.zalvoto.f_tvt_base.R;
import com.zalvoto.f_tvt_base.ui.picker.adapter.ArrayWheelAdapter;
import com.zalvoto.f_tvt_base.ui.picker.listener.OnItemSelectedListener;
import com.zalvoto.f_tvt_base.ui.picker.listener.OnOptionsSelectChangeListener;

import java.util.List;

/**
 * 三级联动
 *
 */
public class CascadePickerView<T>{
    private WheelView firstWheel; // 第一级选项
    private WheelView secondWheel; // 第二级选项
    private WheelView thirdWheel; // 第三级选项
    /**
     * Gates attaching the cascade listeners in setPickerData, and decides whether
     * setCurrentPositions reloads the dependent adapters or only moves the indices.
     */
    private boolean listenersEnabled = true;
    /**
     * When true, a parent change puts the child wheel at 0; when false, the child keeps its index,
     * clamped to the new child list's last index.
     */
    private boolean resetPositionsOnChange;
    private List<T> firstLevelItems;
    /**
     * secondLevelItems.get(i) holds the children of first-level item i; null means there is no
     * second column.
     */
    private List<List<T>> secondLevelItems;
    /**
     * thirdLevelItems.get(i).get(j) holds the children of second-level item j under first-level
     * item i; null means there is no third column.
     */
    private List<List<List<T>>> thirdLevelItems;

    /**
     * Kept as fields so the first wheel's listener can call the second one directly to cascade
     * down to the third wheel.
     */
    private OnItemSelectedListener firstWheelListener;
    private OnItemSelectedListener secondWheelListener;
    private OnOptionsSelectChangeListener optionsSelectListener;


    public void setOptionsSelectChangeListener(OnOptionsSelectChangeListener optionsSelectChangeListener) {
        this.optionsSelectListener = optionsSelectChangeListener;
    }

    /**
     * Sets each adapter to the child list of the chosen parents before selecting the index, so
     * pos2 and pos3 index the right lists. An out-of-range pos1 or pos2 makes List.get throw.
     */
    private void applyPositions(int pos1, int pos2, int pos3) {
        if (firstLevelItems != null) {
            firstWheel.setCurrentItem(pos1);
        }
        if (secondLevelItems != null) {
            secondWheel.setAdapter(new ArrayWheelAdapter<>(secondLevelItems.get(pos1)));
            secondWheel.setCurrentItem(pos2);
        }
        if (thirdLevelItems != null) {
            thirdWheel.setAdapter(new ArrayWheelAdapter<>(thirdLevelItems.get(pos1).get(pos2)));
            thirdWheel.setCurrentItem(pos3);
        }
    }

    /**
     * The view must contain wheels with ids options1, options2 and options3.
     */
    public CascadePickerView(View view, boolean resetPositionsOnChange) {
        this.resetPositionsOnChange = resetPositionsOnChange;
        firstWheel = (WheelView) view.findViewById(R.id.options1);
        secondWheel = (WheelView) view.findViewById(R.id.options2);
        thirdWheel = (WheelView) view.findViewById(R.id.options3);
    }

    public void setPickerData(List<T> firstLevelItems,
                              List<List<T>> secondLevelItems,
                              List<List<List<T>>> thirdLevelItems) {
        this.firstLevelItems = firstLevelItems;
        this.secondLevelItems = secondLevelItems;
        this.thirdLevelItems = thirdLevelItems;

        // 选项1
        firstWheel.setAdapter(new ArrayWheelAdapter<>(firstLevelItems));// 设置列表数据
        firstWheel.setCurrentItem(0);// 初始化时显示的数据

        // 选项2
        if (this.secondLevelItems != null) {
            // The initial child lists are those of item 0 (and of item 0 under item 0 for the
            // third level), so each non-null level needs at least one entry.
            secondWheel
                    .setAdapter(new ArrayWheelAdapter<>(this.secondLevelItems.get(0)));
        }
        // Re-applies the wheel's existing index after the adapter swap, rather than resetting it
        // to 0.
        secondWheel.setCurrentItem(secondWheel.getCurrentItem());

        // 选项3
        if (this.thirdLevelItems != null) {
            thirdWheel.setAdapter(new ArrayWheelAdapter<>(
                    this.thirdLevelItems.get(0).get(0)));
        }
        thirdWheel.setCurrentItem(thirdWheel.getCurrentItem());

        firstWheel.setIsOptions(true);
        secondWheel.setIsOptions(true);
        thirdWheel.setIsOptions(true);

        // A null level hides its wheel, so a two-level or single-level picker reuses the same
        // layout.
        if (this.secondLevelItems == null)
            secondWheel.setVisibility(View.GONE);
        else
            secondWheel.setVisibility(View.VISIBLE);
        if (this.thirdLevelItems == null)
            thirdWheel.setVisibility(View.GONE);
        else
            thirdWheel.setVisibility(View.VISIBLE);

        firstWheelListener = new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                // With no second level, only the first index matters and the other two are
                // reported as 0.
                if (CascadePickerView.this.secondLevelItems == null) {
                    if (optionsSelectListener != null) {
                        optionsSelectListener.onOptionsSelectChanged(firstWheel.getCurrentItem(),
                                0, 0);
                    }
                    return;
                }

                // Example with reset off: the second wheel is at 5 and the new first item has 3
                // children, so size − 1 = 2 and the index becomes 2; an index of 1 stays 1.
                int opt2Select = 0;
                if (!resetPositionsOnChange) {
                    opt2Select = secondWheel.getCurrentItem();
                    if (opt2Select >= CascadePickerView.this.secondLevelItems.get(index).size() - 1)
                        opt2Select = CascadePickerView.this.secondLevelItems.get(index).size() - 1;
                }

                secondWheel
                        .setAdapter(new ArrayWheelAdapter<>(CascadePickerView.this.secondLevelItems.get(index)));
                secondWheel.setCurrentItem(opt2Select);

                // With a third level, this delegates to the second wheel's listener, which reloads
                // the third wheel and reports all three indices, so it is not reported twice here.
                if (CascadePickerView.this.thirdLevelItems != null) {
                    secondWheelListener.onItemSelected(opt2Select);
                } else if (optionsSelectListener != null) {
                    optionsSelectListener.onOptionsSelectChanged(index, opt2Select, 0);
                }
            }
        };

        secondWheelListener = new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                if (CascadePickerView.this.thirdLevelItems == null) {
                    if (optionsSelectListener != null) {
                        optionsSelectListener.onOptionsSelectChanged(firstWheel.getCurrentItem(),
                                index, 0);
                    }
                    return;
                }
                // Clamps the first index to the third-level list's last index, and the second
                // index to the last child of that first item. Example: the second index is 4 and
                // the item has 3 children, so it becomes 2.
                int opt1Select = firstWheel.getCurrentItem();
                if (opt1Select >= CascadePickerView.this.thirdLevelItems.size() - 1)
                    opt1Select = CascadePickerView.this.thirdLevelItems.size() - 1;
                if (index >= CascadePickerView.this.secondLevelItems.get(opt1Select).size() - 1)
                    index = CascadePickerView.this.secondLevelItems.get(opt1Select).size() - 1;

                // The third wheel's index follows the same keep-or-reset and clamp rule as the
                // second wheel in the first listener.
                int opt3 = 0;
                if (!resetPositionsOnChange) {
                    opt3 = thirdWheel.getCurrentItem();
                    if (opt3 >= CascadePickerView.this.thirdLevelItems.get(opt1Select).get(index)
                            .size() - 1)
                        opt3 = CascadePickerView.this.thirdLevelItems.get(opt1Select).get(index)
                                .size() - 1;
                }
                thirdWheel.setAdapter(new ArrayWheelAdapter<>(
                        CascadePickerView.this.thirdLevelItems.get(firstWheel.getCurrentItem()).get(index)));
                thirdWheel.setCurrentItem(opt3);

                if (optionsSelectListener != null) {
                    optionsSelectListener.onOptionsSelectChanged(firstWheel.getCurrentItem(),
                            index, opt3);
                }
            }
        };

        // 添加联动监听
        if (firstLevelItems != null && listenersEnabled)
            firstWheel.setOnItemSelectedListener(firstWheelListener);
        if (secondLevelItems != null && listenersEnabled)
            secondWheel.setOnItemSelectedListener(secondWheelListener);
        // Unlike the two listeners above, this one is attached only if an options listener already
        // exists when the data is set.
        if (thirdLevelItems != null && listenersEnabled
                && optionsSelectListener != null) {
            thirdWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(int index) {
                    optionsSelectListener.onOptionsSelectChanged(firstWheel.getCurrentItem(),
                            secondWheel.getCurrentItem(), index);
                }
            });
        }


    }

    /**
     * 设置各列文字的水平偏移
     */
    public void setTextXOffsets(int label1, int label2, int label3) {
        firstWheel.setTextXOffset(label1);
        secondWheel.setTextXOffset(label2);
        thirdWheel.setTextXOffset(label3);
    }


    /**
     * 设置外侧文字颜色
     */
    public void setTextColorOut(int textColorOut) {
        firstWheel.setTextColorOut(textColorOut);
        secondWheel.setTextColorOut(textColorOut);
        thirdWheel.setTextColorOut(textColorOut);
    }

    /**
     * 设置文字大小
     */
    public void setTextSize(int textSize) {
        firstWheel.setTextSize(textSize);
        secondWheel.setTextSize(textSize);
        thirdWheel.setTextSize(textSize);
    }

    /**
     * 设置可见条目数
     */
    public void setItemsVisibleCount(int itemsVisibleCount) {
        firstWheel.setItemsVisibleCount(itemsVisibleCount);
        secondWheel.setItemsVisibleCount(itemsVisibleCount);
        thirdWheel.setItemsVisibleCount(itemsVisibleCount);
    }


    /**
     * 设置是否透明渐变
     */
    public void setAlphaGradient(boolean isAlphaGradient) {
        firstWheel.setAlphaGradient(isAlphaGradient);
        secondWheel.setAlphaGradient(isAlphaGradient);
        thirdWheel.setAlphaGradient(isAlphaGradient);
    }

    /**
     * 设置中间文字颜色
     */
    public void setTextColorCenter(int textColorCenter) {

        firstWheel.setTextColorCenter(textColorCenter);
        secondWheel.setTextColorCenter(textColorCenter);
        thirdWheel.setTextColorCenter(textColorCenter);
    }

    /**
     * 设置分割线的颜色
     */
    public void setDividerColor(int dividerColor) {
        firstWheel.setDividerColor(dividerColor);
        secondWheel.setDividerColor(dividerColor);
        thirdWheel.setDividerColor(dividerColor);
    }

    /**
     * 设置分割线的类型
     */
    public void setDividerType(WheelView.DividerType dividerType) {
        firstWheel.setDividerType(dividerType);
        secondWheel.setDividerType(dividerType);
        thirdWheel.setDividerType(dividerType);
    }

    /**
     * 设置各列的标签, 为空的不设置
     *
     */
    public void setLabels(String label1, String label2, String label3) {
        if (label1 != null)
            firstWheel.setLabel(label1);
        if (label2 != null)
            secondWheel.setLabel(label2);
        if (label3 != null)
            thirdWheel.setLabel(label3);
    }

    /**
     * 设置条目间距倍数
     */
    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        firstWheel.setLineSpacingMultiplier(lineSpacingMultiplier);
        secondWheel.setLineSpacingMultiplier(lineSpacingMultiplier);
        thirdWheel.setLineSpacingMultiplier(lineSpacingMultiplier);
    }

    public void setTypeface(Typeface font) {

        firstWheel.setTypeface(font);
        secondWheel.setTypeface(font);
        thirdWheel.setTypeface(font);
    }

    /**
     * 设置 是否循环滚动
     */
    public void setCyclic(boolean cyc1, boolean cyc2, boolean cyc3) {
        // Each wheel gets its own cyclic flag, unlike the other setters, which share one value.
        firstWheel.setCyclic(cyc1);
        secondWheel.setCyclic(cyc2);
        thirdWheel.setCyclic(cyc3);
    }

    public void setCurvedMode(boolean isOptions) {
        firstWheel.setCurvedMode(isOptions);
        secondWheel.setCurvedMode(isOptions);
        thirdWheel.setCurvedMode(isOptions);
    }

    /**
     * @return 各列当前选中位置 [item1, item2, item3]
     */
    public int[] getCurrentPositions() {
        // A wheel whose index exceeds the last index of the list under the current parent is
        // reported as 0. Example: the second wheel is at 4 while the parent has 3 children, so
        // entry 1 is 0. The third entry is looked up with the possibly adjusted second index.
        int[] currentItems = new int[3];
        currentItems[0] = firstWheel.getCurrentItem();

        if (secondLevelItems != null && secondLevelItems.size() > 0) {
            currentItems[1] = secondWheel.getCurrentItem() > (secondLevelItems.get(currentItems[0]).size() - 1) ?
                    0 : secondWheel.getCurrentItem();
        } else {
            // When the level is null or empty, the raw wheel index is returned unchecked.
            currentItems[1] = secondWheel.getCurrentItem();
        }

        if (thirdLevelItems != null && thirdLevelItems.size() > 0) {
            currentItems[2] = thirdWheel.getCurrentItem() > (thirdLevelItems.get(currentItems[0]).get(currentItems[1]).size() - 1) ?
                    0 : thirdWheel.getCurrentItem();
        } else {
            currentItems[2] = thirdWheel.getCurrentItem();
        }

        return currentItems;
    }

    public void setCurrentPositions(int pos1, int pos2, int pos3) {
        // With listeners enabled, the dependent adapters are reloaded for the new parents;
        // otherwise only the indices move and the adapters keep their current lists.
        if (listenersEnabled) {
            applyPositions(pos1, pos2, pos3);
        } else {
            firstWheel.setCurrentItem(pos1);
            secondWheel.setCurrentItem(pos2);
            thirdWheel.setCurrentItem(pos3);
        }
    }
}
