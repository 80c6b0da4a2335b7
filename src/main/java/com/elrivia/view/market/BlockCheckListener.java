/*
 * Click listener for a block checkbox. It keeps the setup's parallel selectedIds and
 * selectedLabels arrays in step with the box, appending the clicked id and its name when checked
 * and dropping entries with that id when unchecked.
 */
package com.elrivia.view.market;

import android.view.View;
import android.widget.CheckBox;

final class BlockCheckListener implements android.view.View.OnClickListener
{
    private SlidingBlockAdapter host;

    BlockCheckListener(SlidingBlockAdapter adapter)
    {
        host = adapter;
    }

    /**
     * The view id is the block's id; its row in ids gives its name.
     */
    public final void onClick(View view)
    {
        SlidingBlockSetUp setUp = host.setUp;
        // Counted before the try, so a click that fails below still bumps changeCount.
        setUp.changeCount++;

        try
        {
            int id = view.getId();
            setUp.clickedView = view;
            String label = host.setUp.names[setUp.indexOfClickedItem()];
            boolean checked = ((CheckBox) view).isChecked();
            int oldCount = host.setUp.selectedIds.length;
            // The arrays are rebuilt one slot larger or smaller; for example, 3 selected plus a
            // check gives 4, with the new block last.
            int newCount = checked ? oldCount + 1 : oldCount - 1;
            int newIds[] = new int[newCount];
            String newLabels[] = new String[newCount];
            int j;
            if (checked)
            {
                for (int k = 0; k < oldCount; k++)
                {
                    newIds[k] = host.setUp.selectedIds[k];
                    newLabels[k] = host.setUp.selectedLabels[k];
                }

                newIds[newCount - 1] = id;
                newLabels[newCount - 1] = label;
            } else
            {
                j = 0;
                for (int i1 = 0; i1 < oldCount; i1++)
                    if (host.setUp.selectedIds[i1] != id)
                    {
                        newIds[j] = host.setUp.selectedIds[i1];
                        newLabels[j] = host.setUp.selectedLabels[i1];
                        j++;
                    }

            }
            // Both arrays are replaced only here, so an exception above leaves the old selection
            // untouched.
            host.setUp.selectedIds = newIds;
            host.setUp.selectedLabels = newLabels;
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    }
}
