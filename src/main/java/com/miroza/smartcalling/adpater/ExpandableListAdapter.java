/*
 * Feeds the navigation drawer's expandable list from a list of header entries and a map from each
 * header to its children. Every row is built fresh from one layout, then filled by matching the
 * entry's name. Validity comes from the stored user, the call counts from the LeadModel given at
 * construction, and the Attendance and Auto switches from stored booleans. Flipping Auto writes
 * its stored value at once, while flipping Attendance only notifies the listener set through
 * setAttendanceChangedListener.
 */
package com.miroza.smartcalling.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.miroza.smartcalling.R;
import com.miroza.smartcalling.SharedPrefConst;
import com.miroza.smartcalling.model.LeadModel;
import com.miroza.smartcalling.model.MenuModel;

import java.util.HashMap;
import java.util.List;

/**
 * The drawer menu: Validity and the Lead Status counts as text, Attendance and Auto as switches.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    /** Told when the user flips the Attendance switch; the stored state changes only when the server agrees. */
    public interface AttendanceChanged {
        void onAttendanceChanged();
    }

    private final Context context;
    private final List<MenuModel> headers;
    private final HashMap<MenuModel, List<MenuModel>> children;
    private final LeadModel leadModel;
    private final SharedPrefConst sharedPrefConst;
    /**
     * May stay null, in which case an Attendance flip is reported to no one.
     */
    private AttendanceChanged attendanceChanged;

    /**
     * children is looked up with the same MenuModel objects that are in headers. MenuModel has no
     * equals or hashCode, so keys match by identity only.
     */
    public ExpandableListAdapter(Context context, List<MenuModel> headers, HashMap<MenuModel, List<MenuModel>> children, LeadModel leadModel) {
        this.context = context;
        this.headers = headers;
        this.children = children;
        this.leadModel = leadModel;
        this.sharedPrefConst = SharedPrefConst.getInstance(context);
    }

    public void setAttendanceChangedListener(AttendanceChanged attendanceChanged) {
        this.attendanceChanged = attendanceChanged;
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header with no entry in the map has no children.
        List<MenuModel> childList = children.get(headers.get(groupPosition));
        return childList == null ? 0 : childList.size();
    }

    @Override
    public MenuModel getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    @Override
    public MenuModel getChild(int groupPosition, int childPosition) {
        // Only asked for positions below getChildrenCount, which is 0 when a header has no list.
        return children.get(headers.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MenuModel menu = getGroup(groupPosition);
        // convertView is not reused; each row is inflated anew.
        View row = bindRow(menu, parent);
        TextView value = row.findViewById(R.id.txtMenuValue);
        // Names are compared exactly, so an entry spelled any other way shows no value or switch.
        if (menu.menuName.equals("Validity")) {
            value.setText(sharedPrefConst.getUserData().getValidity());
        } else if (menu.menuName.equals("Attendance")) {
            bindSwitch(row, "isAttendance", true);
        }
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MenuModel menu = getChild(groupPosition, childPosition);
        View row = bindRow(menu, parent);
        TextView value = row.findViewById(R.id.txtMenuValue);
        if (menu.menuName.equals("Auto")) {
            bindSwitch(row, "isAuto", false);
        } else if (menu.menuName.equals("Total Calls")) {
            // Without lead counts, each count shows "0".
            value.setText(leadModel == null ? "0" : leadModel.getTotal());
        } else if (menu.menuName.equals("Connected")) {
            value.setText(leadModel == null ? "0" : leadModel.getConnected());
        } else if (menu.menuName.equals("Not Connected")) {
            value.setText(leadModel == null ? "0" : leadModel.getNotconnected());
        } else if (menu.menuName.equals("Pending")) {
            value.setText(leadModel == null ? "0" : leadModel.getPending());
        }
        return row;
    }

    /** A fresh row (rows differ in what they show) with the menu's icon and name. */
    private View bindRow(MenuModel menu, ViewGroup parent) {
        View row = LayoutInflater.from(context).inflate(R.layout.list_group, parent, false);
        ((ImageView) row.findViewById(R.id.imgMenuIcon)).setImageResource(menu.icon);
        ((TextView) row.findViewById(R.id.txtMenuName)).setText(menu.menuName);
        return row;
    }

    /**
     * Shows the switch in the state stored under key. The attendance switch only reports the flip;
     * any other switch stores it.
     */
    private void bindSwitch(View row, final String key, final boolean reportOnly) {
        CompoundButton toggle = row.findViewById(R.id.swtMenu);
        // Only switch rows make the switch visible.
        toggle.setVisibility(View.VISIBLE);
        // The state is set before the listener is attached, so showing the stored value does not
        // count as a flip.
        toggle.setChecked(sharedPrefConst.getBoolean(key, false));
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With reportOnly true the stored value is not touched here. A flip that nobody
                // stores is undone the next time the row is rebuilt.
                if (!reportOnly) {
                    sharedPrefConst.setBoolean(key, isChecked);
                } else if (attendanceChanged != null) {
                    attendanceChanged.onAttendanceChanged();
                }
            }
        });
    }
}
