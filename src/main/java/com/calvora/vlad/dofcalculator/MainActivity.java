/*
 * Computes depth-of-field figures for a chosen camera, aperture, focal length and subject
 * distance, and writes them into text views. Three spinners fill the circle-of-confusion, aperture
 * and unit-factor fields, and two text fields fill focal length and subject distance. A seek bar
 * mirrors the focal-length field. Every input handler updates its shared field and then calls
 * DOF(), which recomputes all outputs from the current field values. Until the spinners report a
 * selection, aperture, circleOfConfusion and unitFactor stay 0.
 */
package com.calvora.vlad.dofcalculator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * The activity holds all inputs and results as instance fields, so each DOF() call reads whatever
 * the most recent listener left there.
 */
public class MainActivity extends AppCompatActivity {

    SeekBar seekBar1;
    EditText edittext1, edittext2;
    TextView farDofView, nearDofView, nearPercentView, farPercentView, dofDifferenceView;
    TextView distanceView, nearHalfHyperfocalView, farHalfHyperfocalView, hyperfocalView, hiddenLabel5, hiddenLabel6;

    // Доступные модели камер
    String[] cameras = {
            "Nikon 4S",
            "Nikon D3100",
            "Nikon D3200",
            "Nikon D3300",
            "Nikon D5000",
            "Nikon D5100",
            "Nikon D7000",
            "Nikon D7100",
            "Nikon D810"};
    /**
     * Indexed in parallel with cameras: the camera spinner's position picks the entry here, so
     * both arrays must keep the same order and length. Each value is used as c in the formulas,
     * next to the focal length in metres.
     */
    Double[] cams = {
            /*"Nikon 4S"*/   1.03222e-5,
            /*"Nikon D3100"*/    7.35228e-6,
            /*"Nikon D3200"*/    5.665e-6,
            /*"Nikon D3300"*/    5.656e-6,
            /*"Nikon D5000"*/    8.0598e-6,
            /*"Nikon D5100"*/    6.9286e-6,
            /*"Nikon D7000"*/    6.9286e-6,
            /*"Nikon D7100"*/    5.665e-6,
            /*"Nikon D810"*/    6.9286e-6};

    // Доступные значения диафрагмы
    String[] diafragma = {
            "f/1.0", "f/1.1", "f/1.2", "f/1.3", "f/1.4", "f/1.6", "f/1.7", "f/1.8",
            "f/2.0", "f/2.2", "f/2.4", "f/2.8", "f/3.2", "f/3.3", "f/3.5", "f/4.0",
            "f/4.5", "f/4.8", "f/5.0", "f/5.6", "f/6.3", "f/6.7", "f/7.1", "f/8.0",
            "f/9.0", "f/9.5", "f/10", "f/11", "f/12.7", "f/13", "f/14", "f/16",
            "f/18", "f/19", "f/20", "f/22", "f/25", "f/27", "f/29", "f/32",
            "f/36", "f/38", "f/40", "f/45", "f/51", "f/54", "f/57", "f/64",
            "f/72", "f/76", "f/80", "f/90", "f/101"
    };

    // Значения диафрагмы по порядку подписей в diafragma
    double diaf[] = {
            1, 1.1, 1.2, 1.3, 1.4, 1.6, 1.7, 1.8,
            2, 2.2, 2.4, 2.8, 3.2, 3.3, 3.5,
            4.0, 4.5, 4.8, 5, 5.6, 6.3, 6.7, 7.1,
            8, 9, 9.5, 10, 11, 12.7, 13, 14, 16, 18, 19,
            20, 22, 25, 27, 29, 32, 36, 38, 40, 45, 51, 54,
            57, 64, 72, 76, 80, 90, 101};

    // Доступные единицы измерения
    String[] edistance = {"meters", "centimeters"};
    /**
     * Multiplier applied to the metre results, chosen by position in edistance: 1 keeps metres and
     * 100 gives centimetres.
     */
    double[] edis = {1, 100};

    // Объявление остальных переменных

    double mm;
    /**
     * The selected* fields receive the raw spinner value, which is then copied into the field that
     * DOF() actually reads.
     */
    double selectedCocValue = 0;   // выбор камеры
    double selectedAperture = 0;     // выбор диафрагмы
    double selectedUnitFactor = 0;     // выбор единицы измерения
    double focallength = 0;
    double circleOfConfusion = 0;   // фактор кружка нечёткости
    double focalLengthMeters = 0;
    double aperture = 0;
    double subjectDistance = 0;
    double unitFactor = 0;
    /**
     * rezult1 is the near limit, rezult2 the far limit, and rezult3 and rezult4 their shares of
     * the near plus far sum, in percent.
     */
    double rezult1 = 0;
    double rezult2 = 0;
    double rezult3 = 0;
    double rezult4;
    double summar1r2 = 0;
    double raznicaR2R1 = 0;
    double distanceInUnits = 0;
    double hyperfocalDistance = 0;
    double nearHalfHyperfocal = 0;
    double farHalfHyperfocal = 0;
    String unitLabel = "m";


    /**
     * Recomputes every output from the shared fields. The formula blocks come first, and the
     * empty-field and zero checks at the end overwrite some of the views they set.
     */
    public void DOF() {

        // Если не введено значение
        if (edittext1.getText().toString().equals("")) {
            // An empty field leaves the last parsed value in place, so a tiny non-zero length is
            // set instead. This keeps f squared out of a 0/0 division. The views that depend on it
            // are reset further down.
            focalLengthMeters = 0.00000000000001;
        }
        if (edittext2.getText().toString().equals("")) {
            subjectDistance = 0.00000000000001;
        }
        // Подпись единицы измерения
        if (unitFactor == 1) {
            // With any factor other than 1 or 100, such as the initial 0, the label keeps its
            // earlier value.
            unitLabel = " м";
        }
        if (unitFactor == 100) {
            unitLabel = " см";
        }

//////////////////////////     Формулы расчёта ГРИП   /////////////////////////////////////////////////

        rezult1 = subjectDistance * (focalLengthMeters * focalLengthMeters) / (focalLengthMeters * focalLengthMeters + (aperture * (subjectDistance - focalLengthMeters)) * circleOfConfusion) * unitFactor;
        // Near limit = s*f^2 / (f^2 + N*(s - f)*c), scaled to the display unit. Example: f = 50 mm
        // (0.05 m), N = 2, c = 1e-5, s = 2 m gives 0.005 / 0.002539 ≈ 1.9693 m.
        if (rezult1 < 0) rezult1 = rezult1 * -1;
        String rez1 = String.format("%.4f", rezult1);
        nearDofView.setText(rez1 + unitLabel); // ближняя граница

        // Far limit = s*f^2 / (f^2 - N*(s - f)*c). The denominator reaches zero where s - f equals
        // the hyperfocal distance and goes negative beyond it, so the absolute value there is not a
        // real far limit. The hyperfocal check below replaces it with infinity.
        rezult2 = subjectDistance * (focalLengthMeters * focalLengthMeters) / (focalLengthMeters * focalLengthMeters - (aperture * (subjectDistance - focalLengthMeters)) * circleOfConfusion) * unitFactor;
        // With the same example numbers, the far limit is 0.005 / 0.002461 ≈ 2.0317 m.
        if (rezult2 < 0) rezult2 = rezult2 * -1;
        summar1r2 = rezult1 + rezult2;

        // Near share of near plus far: 1.9693 / 4.0010 * 100 ≈ 49.22%.
        rezult3 = rezult1 / summar1r2 * 100;
        String rez3 = String.format("%.2f", rezult3);
        nearPercentView.setText(rez3 + "%");      //ГРИП в % от общего

        // subjectDistance is always held in metres, so only the displayed value is scaled.
        distanceInUnits = (subjectDistance * unitFactor);
        String rez6 = String.format("%.2f", distanceInUnits);
        distanceView.setText(rez6 + unitLabel);          // расстояние до объекта

        // Depth of field itself is far minus near, about 0.0624 m in the example.
        raznicaR2R1 = rezult2 - rezult1;
        String rez5 = String.format("%.2f", raznicaR2R1);
        dofDifferenceView.setText(rez5 + unitLabel);       // Общая ГРИП

        // H = f^2 / (N*c), scaled like the limits. The example gives 0.0025 / 2e-5 = 125 m.
        hyperfocalDistance = (focalLengthMeters * focalLengthMeters) / (aperture * circleOfConfusion) * unitFactor;
        String rez9 = String.format("%.2f", hyperfocalDistance);
        hyperfocalView.setText(rez9 + unitLabel);        // Расчет гиперфокального расстояния

        // Both half-hyperfocal views receive the same value, H / 2.
        nearHalfHyperfocal = (0.5 * hyperfocalDistance);
        String rez7 = String.format("%.2f", nearHalfHyperfocal);
        nearHalfHyperfocalView.setText(rez7 + unitLabel);        // Расстояние в фокусе мин

        farHalfHyperfocal = (0.5 * hyperfocalDistance);
        String rez8 = String.format("%.2f", farHalfHyperfocal);
        farHalfHyperfocalView.setText(rez8 + unitLabel);

        // s - f is scaled by unitFactor like hyperfocalDistance, so this comparison holds in either
        // unit. Once s - f reaches H the far limit is shown as infinity.
        if ((subjectDistance - focalLengthMeters) * unitFactor >= hyperfocalDistance)           // дальняя граница с учётом гиперфокального расстояния
        {
            farDofView.setText("\u221E" +"\t");
        } else {
            String rez2 = String.format("%.4f", rezult2);
            farDofView.setText(rez2 + unitLabel);
        }

        rezult4 = (rezult2 / summar1r2 * 100);
        // The far percentage is computed in every case but only shown below the hyperfocal
        // threshold. Past it, infinity is shown, as in the far-limit view.
        if ((subjectDistance - focalLengthMeters) * unitFactor >= hyperfocalDistance)           // дальняя граница с учётом гиперфокального расстояния
        {
            farPercentView.setText("\u221E" +"\t");
        } else {
            String rez4 = String.format("%.2f", rezult4);
            farPercentView.setText(rez4 + "%");
        }

        // Если оставлены пустые поля
        if (edittext1.getText().toString().equals("")) {
            // An empty focal field overrides the results computed from the tiny placeholder length
            // with zeros and an even 50/50 split.
            hyperfocalView.setText("0" + unitLabel);
            nearHalfHyperfocalView.setText("0" + unitLabel);
            farHalfHyperfocalView.setText("0" + unitLabel);
            nearPercentView.setText("50.0%");
            farPercentView.setText("50.0%");
            dofDifferenceView.setText("0" + unitLabel);
        }

        // Reached when the field holds text that parses to 0 after the division by 1000 in the
        // watcher.
        if (focalLengthMeters == 0) {
            farDofView.setText("0" +unitLabel);
            nearDofView.setText("0" +unitLabel);
            nearPercentView.setText("50.0%");
            farPercentView.setText("50.0%");
            dofDifferenceView.setText("0" + unitLabel);
        }
        // A zero distance makes both limits zero, so the percentages would be 0/0. The fixed 50%
        // values replace them.
        if (subjectDistance == 0) {
            nearPercentView.setText("50.0%");
            farPercentView.setText("50.0%");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Получение полей ввода
        edittext1 = findViewById(R.id.focallength);
        edittext2 = findViewById(R.id.distance);

        // Получение ползунка
        seekBar1 = findViewById(R.id.seekBar1);

        // Получение полей вывода
        farDofView = findViewById(R.id.r1);
        nearDofView = findViewById(R.id.r2);
        nearPercentView = findViewById(R.id.r3);
        farPercentView = findViewById(R.id.r4);
        dofDifferenceView = findViewById(R.id.r5);
        distanceView = findViewById(R.id.r6);
        nearHalfHyperfocalView = findViewById(R.id.r7);
        farHalfHyperfocalView = findViewById(R.id.r8);
        hyperfocalView = findViewById(R.id.r9);


        // Слушатель выбора камеры
        Spinner spinner = findViewById(R.id.cameras);
        // Spinner positions map directly into cameras and cams by index.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, cameras);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                // After this store, the new camera's value feeds an immediate recalculation.
                selectedCocValue = cams[selectedItemPosition];
                circleOfConfusion = selectedCocValue;
                DOF();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        // Слушатель выбора диафрагмы
        Spinner spinnerdiafragma = findViewById(R.id.diafragma);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, diafragma);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerdiafragma.setAdapter(adapter1);
        AdapterView.OnItemSelectedListener itemSelectedListener1 = new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPositionap, long selectedIdap) {
                // The label array diafragma and the number array diaf must stay aligned, because
                // the selected position indexes diaf.
                selectedAperture = diaf[selectedItemPositionap];
                aperture = selectedAperture;
                DOF();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        // Слушатель выбора единицы измерения
        Spinner spinnerdizmerenie = findViewById(R.id.edistance);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, edistance);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerdizmerenie.setAdapter(adapter2);
        AdapterView.OnItemSelectedListener itemSelectedListener2 = new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                // Changing the unit only rescales outputs. Stored inputs stay in metres.
                selectedUnitFactor = edis[selectedItemPosition];
                unitFactor = selectedUnitFactor;
                DOF();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        // Слушатель ползунка
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar1) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar1) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar1, int progress,
                                          boolean fromUser) {
                // setText already fires the focal-length watcher, which parses, converts to metres
                // and recalculates. DOF() below then runs a second time.
                edittext1.setText(String.valueOf(progress));
                // Keeps the cursor after the last digit so typing continues at the end.
                edittext1.setSelection(edittext1.getText().length());  // смещение на последнюю цифру
                focallength = Double.parseDouble(edittext1.getText().toString());
                DOF();
            }
        });

        // Слушатель строки ввода фокусного расстояния
        edittext1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Text that is not an integer, such as 35.5 or an empty field, throws here and
                    // leaves the slider where it is. The focal length below is still parsed.
                    seekBar1.setProgress(Integer.parseInt(editable.toString()));
                } catch (Exception e) {
                }
                try {
                    focalLengthMeters = Double.parseDouble(String.valueOf(editable));
                    // The field takes millimetres, and the formulas use metres: 50 becomes 0.05.
                    focalLengthMeters = (focalLengthMeters / 1000);
                } catch (Exception e) {
                }
                DOF();
            }
        });

        // Слушатель строки ввода расстояния до объекта
        edittext2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                try {
                    // On parse failure, including an empty field, the previous distance remains.
                    // DOF() then handles the empty case itself.
                    subjectDistance = Double.parseDouble(String.valueOf(editable));

                } catch (Exception e) {
                }
                DOF();
            }
        });

        // Listeners are attached last, after every view and watcher is set up, so any selection
        // callback finds all output views assigned.
        spinner.setOnItemSelectedListener(itemSelectedListener);
        spinnerdiafragma.setOnItemSelectedListener(itemSelectedListener1);
        spinnerdizmerenie.setOnItemSelectedListener(itemSelectedListener2);
    }
}
