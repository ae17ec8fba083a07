/*
 * Lets the user type a text, choose a font thumbnail and pick a colour, previewing each choice in
 * the EditText. On Done it returns the text, the font's asset file name and the colour as a
 * RESULT_OK intent, then finishes.
 */
package alletro.krishnaphotosuit;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import alletro.krishnaphotosuit.code.colorpicker.liveColorPickerDialog;

/**
 * The text screen: the user types a text, picks a font thumbnail and a colour; Done returns them
 * to Final_Activity in "pass", "fonts" (an asset font name) and "color".
 */
public class Text_screenActivity extends AppCompatActivity {

    EditText et_text;
    Button btn_color;
    /**
     * These are the defaults: if the user never picks a font or colour, Done returns "font01.ttf"
     * and red.
     */
    String fonts = "font01.ttf";
    int color = Color.RED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_screen);
        et_text = findViewById(R.id.et_text);
        btn_color = findViewById(R.id.btn_text_color);
        // The button and the text show the current colour from the start, matching what the colour
        // dialog opens with.
        btn_color.setBackgroundColor(color);
        et_text.setTextColor(color);

        GridView grid = findViewById(R.id.grid_fonts);
        grid.setAdapter(new FontTypeAdapter(this));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // FontTypeAdapter gives every item id 0, so the drawable comes from the item; the
                // font asset has the thumbnail's name.
                fonts = getResources().getResourceEntryName((Integer) parent.getItemAtPosition(position)) + ".ttf";
                // The font file name is the thumbnail's drawable name plus ".ttf". For example, a
                // drawable named font03 loads the asset font03.ttf, so each thumbnail needs an
                // asset of that exact name.
                et_text.setTypeface(Typeface.createFromAsset(getAssets(), fonts));
            }
        });

        btn_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens framed in the current colour. Its callback updates the field
                // and both views, so Done returns the colour the user can see.
                new liveColorPickerDialog(Text_screenActivity.this, color,
                        new liveColorPickerDialog.OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int c) {
                                color = c;
                                btn_color.setBackgroundColor(c);
                                et_text.setTextColor(c);
                            }
                        }).show();
            }
        });

        findViewById(R.id.btn_text_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text may be empty. Only Done sets a result, so leaving by Back gives the
                // caller RESULT_CANCELED and no data.
                Intent data = new Intent();
                data.putExtra("pass", et_text.getText().toString());
                data.putExtra("fonts", fonts);
                data.putExtra("color", color);
                // setResult has to come before finish so that the caller receives this intent.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
