package com.callenex.icarsdk.newCapture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.Base64;
import android.util.Log;

import com.callenex.icarsdk.R;
import com.callenex.icarsdk.newCapture.base.camera.CameraSource;
import com.callenex.icarsdk.newCapture.mrz.IcarParsedMRZ;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * Every field, including the nested customization objects, has to stay serializable. A Bitmap is
 * not, so the custom image is held as a Base64 string instead.
 */
public class IcarCapture_Configuration implements Serializable
{
    private static final long serialVersionUID = 1;

    public IcarCaptureProcess m_eCaptureProcess = IcarCaptureProcess.NONE;

    /* Valor máximo permitido em MB */
    public float maxImageSize = 2.0f;


    public IcarCaptureImage typeCaptureImage = IcarCaptureImage.NONE;

    /* Configuração de texto orientativo que será exibido ao usuário
    -1 = Sem texto
     */
    public int mrzNumHelpView = -1;


    /* Configuração de tempo que o texto será exibido
     -1 = Tempo Infinito
     */
    public float mrzTimerHelpView = 5f;

    /* Armazena Base64 convertido da imagem customizada */
    public String customImage = null;

    /* Habilita o recorte da imagem */
    public boolean enableCutImage = false;

    /* Valor que indica se deve rotacionar a imagem */
    public boolean rotateImage = false;

    //insert licence key if you have
    public String pdf417LicenseKey = null;

    // Capture the face with liveness detection.
    public boolean faceWithLiveness = true;

    // Show a manual button to take the face picture.
    public boolean faceWithManualButton = false;

    // Show a manual button to take the document picture.
    public boolean autofotoWithManualButton = false;

    // Capture the document with automatic capture.
    public boolean captureDocWithAutoFoto = true;

    //If true the module will vibrate after capture process for MRZ is finished/success
    public boolean enableVibrationMRZ = true;

    public boolean enableVibrationAutoFoto = true;

    public boolean enableVibrationFaceDetection = true;

    /* Se deve exibir mensagem de alerta na volta para cancelar o modulo e voltar
    para a tela anterior. */
    public boolean showCancelDialog = true;





    /**
     * Returns null when customImage cannot be turned into a bitmap. Any exception from decoding is
     * logged and swallowed, and BitmapFactory itself returns null for bytes that are not an image.
     */
    public Bitmap getCustomImage()
    {
        Bitmap bitmap = null;
        try
        {
            byte[] decodedString = Base64.decode(this.customImage, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        }catch(Exception e)
        {
            Log.v("IcarCapture_Conf", "Error: getCustomImage");
            e.printStackTrace();
        }

        return bitmap;

    }

    /**
     * Re-encodes bmp as JPEG at quality 95, so any transparency is dropped. bmp must not be null.
     * NO_WRAP gives a single-line string, which the DEFAULT flag in getCustomImage still decodes.
     */
    public void setCustomImage(Bitmap bmp)
    {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 95, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        String encoded = Base64.encodeToString(byteArray, Base64.NO_WRAP);

        try {
            byteArrayOutputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
            this.customImage = "";
        }

        this.customImage = encoded;
    }

    public enum IcarCaptureImage
    {
        IMAGE_FRONT,
        IMAGE_BACK,
        IMAGE_FACE,
        NONE
    }
    public enum IcarCaptureProcess
    {
        CAPTURE_IMAGE,
        CAPTURE_MRZ,
        CAPTURE_PDF417,
        CAPTURE_TEST,
        NONE
    }

    /**
     * This is a non-static inner class, as are the other Customized_ classes and
     * Capture_Test_Mode. An instance can only exist inside an enclosing configuration, and
     * serializing it also serializes that configuration.
     */
    public class Customized_AutoFoto implements Serializable {
        private static final long serialVersionUID = 8799656123674716638L;

        /* Texto da barra de ferramentas.
         */
        public int text_Toolbar = R.string.icar_sdk_placeIdWithinTheBox;

        /* Guarda informação acerca da cor a ser colocado como fundo da layout, atualmente branco.
         */
        public int color_BackgroundLayout = -1;

        /* Informação da transparencia da layout. Irá variar de 0.0 até 1.0, sendo 0.0 totalmente transparente e 1.0 totalmente opaco.
         */
        public float alpha_BackgroundLayout = 0.5f;

        // Mudar a cor da barra de ferramentas
        public int color_Toolbar = Color.parseColor("#FFFFFF");

        // Informação da transparencia. Irá variar de 0.0 até 1.0, sendo 0.0 totalmente transparente e 1.0 totalmente opaco.
        public float alpha_Toolbar = 0.8f;

        // Exibir botão de Ajuda.
        public boolean show_HelpButton = true;

        // Exibir Logo Icar.
        public boolean show_logoIcar = true;

        // Mudar a cor da linha que aponta para as bordas do documento devidamente detectadas.
        public int color_DetectedFrames = Color.GREEN;

        // Mudar a cor da linha que aponta para as bordas do documento não detectadas.
        public int color_NotDetectedFrames = Color.RED;

        // Resource do template da camera. -1 para não usar.
        public int resource_Template = -1;

        // Resource do botão de cancelar. -1 para não usar.
        public int resource_btnCancel = -1;

        /*  Número de segundos antes do template desaparecer */
        public int time_ToDisappear_Template = -1;




        /* Resource da imagem de Ajuda */
        public int resource_help = R.drawable.help_capture_doc;

        /* Resource da imagem do Botão de Ajuda */
        public int resource_btnHelp = R.drawable.icon_help;

        /*  Opção para esconder o ícone do flash */
        public boolean hide_FlashButton = true;

        // Style of the toolbar text
        public int style_text_Toolbar = -1;

        /**
         * Package-private, so code outside this package cannot build one. It uses the instance
         * held in customized_AutoFoto.
         */
        Customized_AutoFoto()
        {

        }
    }

    public class Customized_CaptureDoc implements Serializable {
        private static final long serialVersionUID = 1239656123674716638L;

        /* Texto exibido no centro da tela.
         */
        public int text_Center = R.string.icar_sdk_placeDocInsideBox;

        /* Guarda informação acerca da cor a ser colocado como fundo da layout.
         */
        public int color_BackgroundLayout = Color.rgb(20, 20, 20);

        /* Informação da transparencia da layout. Irá variar de 0.0 até 1.0, sendo 0.0 totalmente transparente e 1.0 totalmente opaco.
         */
        public float alpha_BackgroundLayout = 0.39f;

        // Mudar a cor da barra de ferramentas
        public int color_Toolbar = Color.parseColor("#0F0F0F");

        // Informação da transparencia. Irá variar de 0.0 até 1.0, sendo 0.0 totalmente transparente e 1.0 totalmente opaco.
        public float alpha_Toolbar = 0.8f;

        // Exibir botão de Ajuda.
        public boolean show_HelpButton = true;

        // Exibir Logo Icar.
        public boolean show_logoIcar = true;

        // Resource do template da camera. -1 para não usar.
        public int resource_Template = -1;

        /*  Número de segundos antes do template desaparecer */
        public int time_ToDisappear_Template = -1;

        /* Tempo antes do background da camera desaparecer */
        public int time_ToDisappear_Background = -1;

        /* Tamanho da área central da layout da camera. Definido como porcentagem da largura da includes_templates */
        public float width_percent = 0.6f;

        /* Tamanho da área central da layout da camera. Definido como porcentagem da altura da includes_templates */
        public float height_percent = 0.64f;

        /* Define se um toque retira o background da camera */
        public boolean disappear_With_Tap = true;

        /* Resource da imagem de Ajuda */
        public int resource_help = R.drawable.help_capture_doc;

        Customized_CaptureDoc()
        {

        }
    }

    public class Customized_MRZ implements Serializable {
        private static final long serialVersionUID = 4569656123674716638L;

        /* Guarda informação acerca da cor a ser colocado como fundo da layout.
         */
        public int color_BackgroundLayout = Color.rgb(100,100,100);

        /* Informação da transparencia da layout. Irá variar de 0.0 até 1.0, sendo 0.0 totalmente transparente e 1.0 totalmente opaco.
         */
        public float alpha_BackgroundLayout = 0.78f;

        // Mudar a cor da barra de ferramentas
        public int color_Toolbar = Color.parseColor("#0F0F0F");

        // Informação da transparencia. Irá variar de 0.0 até 1.0, sendo 0.0 totalmente transparente e 1.0 totalmente opaco.
        public float alpha_Toolbar = 0.8f;

        Customized_MRZ()
        {

        }
    }

    public class Customized_FaceDetection implements Serializable {
        private static final long serialVersionUID = 1119656123674716638L;

        /* Cor do cabeçalho.
         */
        public int color_Header = Color.parseColor("#0F0F0F");

        /* Informação da transparencia do cabeçalho. Irá variar de 0.0 até 1.0, sendo 0.0 totalmente transparente e 1.0 totalmente opaco.
         */
        public float alpha_Header = 0.78f;

        // Mudar a cor da barra de ferramentas
        public int color_Toolbar = Color.parseColor("#0F0F0F");

        // Informação da transparencia. Irá variar de 0.0 até 1.0, sendo 0.0 totalmente transparente e 1.0 totalmente opaco.
        public float alpha_Toolbar = 0.98f;

        // Exibir botão de Ajuda.
        public boolean show_HelpButton = true;

        /* Resource da imagem de Ajuda */
        public int resource_help = R.drawable.help_capture_face;

        Customized_FaceDetection()
        {

        }
    }

    public class Customized_FaceLiveness implements Serializable
    {
        private static final long serialVersionUID = 4569656555674716638L;

        /* Cor do cabeçalho, atualmente branco.
         */
        public int color_Header = Color.parseColor("#FFFFFF");

        /* Informação da transparencia do cabeçalho. Irá variar de 0.0 até 1.0, sendo 0.0 totalmente transparente e 1.0 totalmente opaco.
         */
        public float alpha_Header = 1.0f;

        // Mudar a cor da barra de ferramentas
        public int color_Toolbar = Color.parseColor("#FFFFFF");

        // Informação da transparencia. Irá variar de 0.0 até 1.0, sendo 0.0 totalmente transparente e 1.0 totalmente opaco.
        public float alpha_Toolbar = 1.0f;

        // Exibir botão de Ajuda.
        public boolean show_HelpButton = true;

        // Exibir Logo Icar.
        public boolean show_logoIcar = true;

        /* Resource da imagem de Ajuda */
        public int resource_help = R.drawable.help_capture_face;

        /* Estilo do texto da barra de ferramentas */
        public int style_text_Toolbar = -1;

        Customized_FaceLiveness()
        {

        }


    }

    // Settings for the capture test mode
    public class Capture_Test_Mode implements Serializable
    {
        private static final long serialVersionUID = 4569656555679916638L;

        /* If true, indicates that it's in test mode */
        public boolean enableTestMode = false;

        /* If true, the test returns as canceled by the user. */
        public boolean canceledByUser = false;

        /* Mode that was chosen. See TypeTestMode */
        public TypeTestMode typeTestMode = TypeTestMode.CAMERA_OFF;

        /* Optional. Number that shows the resource for the Back. */
        public int resource_back = -1;

        /* Optional. Number that shows the resource for the Front. */
        public int resource_front = -1;

        /* Optional. Number that shows the resource for the Face */
        public int resource_face = -1;

        /* Number that shows how long (in seconds) it takes to capture image */
        public float timeToCapture = 0;

        /* Optional. Parsed MRZ used in test mode */
        public IcarParsedMRZ parsedMRZ = null;

        /* Optional. Add 4 coords points */
        public int [] points = null;

        /* if false, simulate image, else we force take picture. */
        public boolean forceCapturePicture = false;

        Capture_Test_Mode()
        {

        }

    }

    public enum TypeTestMode
    {
        /* Test mode with the camera active */
        CAMERA_ON,

        /* Test mode with the camera inactive */
        CAMERA_OFF,

        NONE
    }


    public enum CHECK_CAMERA
    {
        HIGH_SUPPORTED,
        POOR_SUPPORTED,
        NOT_AVAILABLE,
        NOT_SUPPORTED,
        UNKNOWN_ERROR
    }


    public enum DocumentTypeList
    {
        DEFAULT,
        ID1,
        ID2,
        ID3,
        RG,
        CNH;

        /**
         * Matching is exact and case-sensitive, so any other text returns null. A null argument
         * throws NullPointerException from the string switch.
         */
        public static DocumentTypeList fromString(String x)
        {
            DocumentTypeList d = null;

            switch (x)
            {
                case "DEFAULT":
                    d = DEFAULT;
                    break;
                case "ID1":
                    d = ID1;
                    break;
                case "ID2":
                    d = ID2;
                    break;
                case "ID3":
                    d = ID3;
                    break;
                case "RG":
                    d = RG;
                    break;
                case "CNH":
                    d = CNH;
                    break;
            }

            return d;
        }
    }

    /**
     * Filled as a side effect of checkCamera and checkResPicture. Each entry is appended with
     * leading spaces.
     */
    private String listNotSupportedCameraFeatures = "";

    /**
     * checkCamera only appends to the list, so it is cleared first; calling checkCamera directly
     * keeps earlier entries. For example, a camera without continuous focus whose best picture is
     * 1600 pixels wide returns " FOCUS_MODE_CONTINUOUS_PICTURE CAMERA_RESOLUTION_211".
     */
    public String getListNotSupportedCameraFeatures()
    {
        this.listNotSupportedCameraFeatures = "";
        checkCamera();
        return this.listNotSupportedCameraFeatures;
    }

    /**
     * Opens camera 0 only to read its focus modes, then rates it. With no continuous, auto or
     * macro focus the result is NOT_SUPPORTED. Otherwise it is the result of checkResPicture,
     * capped at POOR_SUPPORTED when continuous picture focus is missing.
     */
    public CHECK_CAMERA checkCamera()
    {
        boolean autoFocusSupport = false;
        Camera m_Camera = null;
        CHECK_CAMERA ret = CHECK_CAMERA.UNKNOWN_ERROR;
        try
        {
            // The camera is held exclusively while open, so every exit path below releases it.
            m_Camera = Camera.open(0);
            if (m_Camera == null)
            {
                // Assigns instead of appending, so anything already in the list is replaced.
                this.listNotSupportedCameraFeatures = "CAM_NOT_AVAILABLE";
                return CHECK_CAMERA.NOT_AVAILABLE;
            }

            List<String> FocusModes = m_Camera.getParameters().getSupportedFocusModes();
            autoFocusSupport = FocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

            if (!(autoFocusSupport || FocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO) || FocusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)))
            {
                releaseCamera(m_Camera);
                this.listNotSupportedCameraFeatures = this.listNotSupportedCameraFeatures + "  FOCUS_MODE_CONTINUOUS_PICTURE" + "  FOCUS_MODE_AUTO" + "  FOCUS_MODE_MACRO";
                // Called only so the resolution note is appended; its result is ignored because
                // the focus check has already decided.
                checkResPicture();
                return CHECK_CAMERA.NOT_SUPPORTED;
            }


        } catch (Exception e) {
            // m_Camera is still null here if opening the camera itself threw; releaseCamera skips
            // null.
            releaseCamera(m_Camera);
            // Like the null case, this replaces the list instead of appending, even for failures
            // after the camera opened.
            this.listNotSupportedCameraFeatures = "CAM_NOT_AVAILABLE";
            return CHECK_CAMERA.UNKNOWN_ERROR;
        }
        releaseCamera(m_Camera);

        // Without continuous focus the camera is at most poorly supported
        if (autoFocusSupport)
        {
            // With continuous picture focus, the resolution check alone decides the result.
            ret = checkResPicture();
            if (ret == CHECK_CAMERA.HIGH_SUPPORTED)
            {
                ret = CHECK_CAMERA.HIGH_SUPPORTED;
            }
        }
        else
        {
            // Without continuous picture focus, the result is at most POOR_SUPPORTED, even when
            // resolution alone would rate HIGH_SUPPORTED.
            this.listNotSupportedCameraFeatures = this.listNotSupportedCameraFeatures + " FOCUS_MODE_CONTINUOUS_PICTURE";

            if (checkResPicture() == CHECK_CAMERA.NOT_SUPPORTED)
            {
                ret = CHECK_CAMERA.NOT_SUPPORTED;
            }
            else
            {
                ret = CHECK_CAMERA.POOR_SUPPORTED;
            }
        }

        return ret;
    }

    /**
     * Rates the camera by the width of its largest picture size. It appends CAMERA_RESOLUTION_n
     * whenever the rating is below HIGH_SUPPORTED.
     */
    private CHECK_CAMERA checkResPicture()
    {
        CHECK_CAMERA ret = CHECK_CAMERA.HIGH_SUPPORTED;

        int indice = 0;
        int currentPictureSize = 0;
        int currentPreviewSize = 0;
        int maxPictureSize = 0;
        int maxPreviewSize = 0;

        List<CameraSource.SizePair> resp = CameraSource.getCameraResolution(false);

        // Stays -1 when resp is empty or no picture area is positive, so resp.get below then
        // throws IndexOutOfBoundsException.
        int indicePictureSize = -1;
        float pictureSize = 0.0f;
        // Pick the largest picture size, breaking ties by the largest preview size
        for (CameraSource.SizePair sizePair : resp)
        {

            currentPictureSize = sizePair.pictureSize().getWidth() * sizePair.pictureSize().getHeight();
            currentPreviewSize = sizePair.previewSize().getWidth() * sizePair.previewSize().getHeight();

            // Strict comparisons keep the earliest entry when both picture and preview areas tie.
            if (currentPictureSize > maxPictureSize)
            {
                maxPictureSize = currentPictureSize;
                maxPreviewSize = currentPreviewSize;
                indicePictureSize = indice;
            }
            else if (currentPictureSize == maxPictureSize)
            {
                if (currentPreviewSize > maxPreviewSize)
                {
                    maxPreviewSize = currentPreviewSize;
                    indicePictureSize = indice;
                }
            }

            indice = indice + 1;
        }

        // Takes 65% of the picture width and scales it by 200 per 984 pixels. Width 4000 gives
        // 2600, then about 528.5 (HIGH_SUPPORTED). Width 1600 gives 1040, then about 211.4
        // (POOR_SUPPORTED). Width 1280 gives about 169.1 (NOT_SUPPORTED).
        pictureSize = resp.get(indicePictureSize).pictureSize().getWidth() * 0.65f;
        pictureSize = 200f * pictureSize / 984f;

        // Exceeding 250 needs a picture width of at least 1893 pixels; exceeding 200 needs at
        // least 1514.
        if (pictureSize > 250)
        {
            ret = CHECK_CAMERA.HIGH_SUPPORTED;
        }
        else
        {
            if (pictureSize > 200)
            {
                // The value is truncated, so 211.38 is reported as CAMERA_RESOLUTION_211.
                this.listNotSupportedCameraFeatures = this.listNotSupportedCameraFeatures + " CAMERA_RESOLUTION_" + (int)pictureSize;
                ret = CHECK_CAMERA.POOR_SUPPORTED;
            }
            else
            {
                this.listNotSupportedCameraFeatures = this.listNotSupportedCameraFeatures + " CAMERA_RESOLUTION_" + (int)pictureSize;
                ret = CHECK_CAMERA.NOT_SUPPORTED;
            }
        }

        return ret;
    }

    private void releaseCamera(Camera cam)
    {
        if (cam != null) {
            cam.release();
        }
    }

    // Configuração de TipoDeDocumento.
    public void setDocumentType(DocumentTypeList document)
    {
        this.documentType = document;
    }

    public DocumentTypeList getDocumentType()
    {
        return this.documentType;
    }

    // Configuração de TipoDeDocumento.
    private DocumentTypeList documentType  = DocumentTypeList.DEFAULT;


    private float aspectRatioDefault = 1.45f;

    /* Aspecto Ratio of ID1 */
    private float aspectRatioID1 = 1.585f;

    /* Aspecto Ratio of ID2 */
    private float aspectRatioID2 = 1.419f;

    /* Aspecto Ratio of ID3 */
    private float aspectRatioID3 = 1.420f;

    /* Aspecto Ratio of RG */
    private float aspectRatioRG = 1.50f;

    /* Aspecto Ratio of CNH */
    private float aspectRatioCNH = 1.41f;

    /**
     * Any value not matched here, including a null passed to setDocumentType, falls back to the
     * DEFAULT ratio of 1.45.
     */
    public float getDocumentAspectRatio()
    {
        /* Returns the Document AspectRatio according to the defined type */
        float aspectRatio = aspectRatioDefault;
        if (this.documentType == DocumentTypeList.DEFAULT) {
            aspectRatio = aspectRatioDefault;
        } else if (this.documentType == DocumentTypeList.ID1) {
            aspectRatio = aspectRatioID1;
        } else if (this.documentType == DocumentTypeList.ID2) {
            aspectRatio = aspectRatioID2;
        } else if (this.documentType == DocumentTypeList.ID3) {
            aspectRatio = aspectRatioID3;
        } else if (this.documentType == DocumentTypeList.RG) {
            aspectRatio = aspectRatioRG;
        } else if (this.documentType == DocumentTypeList.CNH) {
            aspectRatio = aspectRatioCNH;
        }

        return aspectRatio;
    }

    public Customized_AutoFoto customized_AutoFoto = new Customized_AutoFoto();
    public Customized_CaptureDoc customized_CaptureDoc = new Customized_CaptureDoc();
    public Customized_MRZ customized_MRZ = new Customized_MRZ();
    public Customized_FaceDetection customized_FaceDetection = new Customized_FaceDetection();
    public Customized_FaceLiveness customized_FaceLiveness = new Customized_FaceLiveness();
    public Capture_Test_Mode captureTestMode = new Capture_Test_Mode();
}
