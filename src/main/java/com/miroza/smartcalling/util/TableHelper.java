/*
 * Adds styled TextView cells to a TableRow, with header cells and plain cells sharing one layout
 * routine. The shared row parameters let a caller give each row the table's full width.
 */
package com.miroza.smartcalling.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.miroza.smartcalling.R;

/**
 * Builds the report tables: a row fills the table's width, each call adds one cell to a row.
 */
public class TableHelper {
    /**
     * One shared instance; rows given it stretch to the table's width and wrap their height.
     */
    public static final TableLayout.LayoutParams _oTableRowParamsMatch =
            new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /** A bold white-on-black cell. */
    public static void createTableHeader(Context context, TableRow row, String text) {
        TextView cell = createCell(context, row, text);
        cell.setTypeface(Typeface.DEFAULT_BOLD);
        cell.setTextColor(context.getResources().getColor(R.color.text_white));
        cell.setBackgroundColor(context.getResources().getColor(R.color.black));
    }

    /** A plain black-on-white cell. */
    public static void createColumn(Context context, TableRow row, String text) {
        TextView cell = createCell(context, row, text);
        cell.setTextColor(context.getResources().getColor(R.color.black));
        cell.setBackgroundColor(context.getResources().getColor(R.color.white));
    }

    private static TextView createCell(Context context, TableRow row, String text) {
        TextView cell = new TextView(context);
        TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Margins and padding are raw pixels: a 1-pixel gap around each cell and 12 pixels of
        // padding inside.
        params.setMargins(1, 1, 1, 1);
        cell.setLayoutParams(params);
        cell.setPadding(12, 12, 12, 12);
        cell.setText(text);
        // Cells are appended, so columns appear in the order of the calls.
        row.addView(cell);
        return cell;
    }
}
