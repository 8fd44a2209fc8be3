/*
 * Collects the string ids given to JavaFX nodes, grouped by screen in nested holder classes that
 * cannot be instantiated. The values are plain strings, so uniqueness is kept only by convention:
 * each value starts with a screen prefix such as tabPanel, csrGenerator or pfxGenerator. Two
 * constants with the same value would give two nodes the same id, and any stylesheet rule or
 * lookup by that id would then match both.
 */
package pl.fenteto.tools.config;

/**
 * Configuration of unique IDs for JavaFX elements.
 */
public final class IdsConfig {

    /**
     * Main Scene (top tabs panel).
     */
    public static final class MainScene {
        /**
         * Ids in this group do not share one prefix: the label and language input use tabPanel,
         * while the buttons and boxes use their own names.
         */
        public static final String LABEL_VERSION = "tabPanelLabelVersion";
        public static final String INPUT_LANGUAGE = "tabPanelInputLanguage";
        /**
         * There is one button per view, following the simple, simple-output, full and full-output
         * order of the CSR views, plus one for the PFX generator.
         */
        public static final String CSR_SIMPLE_BUTTON = "csrSimpleGeneratorButton";
        public static final String CSR_SIMPLE_OUTPUT_BUTTON = "csrSimpleGeneratorOutputButton";
        public static final String CSR_BUTTON = "csrGeneratorButton";
        public static final String CSR_OUTPUT_BUTTON = "csrGeneratorOutputButton";
        public static final String PFX_BUTTON = "pfxGeneratorButton";
        /**
         * These two values carry no screen prefix, so any other node given the id topBox or
         * bottomBox would share them.
         */
        public static final String TOP_BOX = "topBox";
        public static final String BOTTOM_BOX = "bottomBox";

        /**
         * The private constructor keeps this holder from being instantiated; the same pattern is
         * used in every nested class here.
         */
        private MainScene() {
        }
    }

    /**
     * CSR Generator Panel.
     */
    public static final class CsrGeneratorTab {
        /**
         * CSR form ids follow the pattern csrGenerator plus element kind plus field, for example
         * csrGeneratorLabelEmail beside csrGeneratorInputEmail.
         */
        public static final String HEADER_LABEL = "csrGeneratorHeaderLabel";
        public static final String LABEL_COMMON_NAME = "csrGeneratorLabelCommonName";
        public static final String LABEL_ORGANIZATION = "csrGeneratorLabelOrganization";
        public static final String LABEL_ORGANIZATION_UNIT = "csrGeneratorLabelOrganizationUnit";
        public static final String LABEL_LOCALITY = "csrGeneratorLabelLocality";
        public static final String LABEL_EMAIL = "csrGeneratorLabelEmail";
        public static final String LABEL_COUNTRY = "csrGeneratorLabelCountry";
        public static final String LABEL_KEY_ALGORITHM = "csrGeneratorLabelKeyAlgorithm";
        public static final String LABEL_KEY_SIZE = "csrGeneratorLabelKeySize";
        /**
         * Only the common name and email fields have error label ids, so only those two fields
         * have an error label that can be found by id.
         */
        public static final String LABEL_ERROR_COMMON_NAME = "csrGeneratorLabelErrorCommonName";
        public static final String LABEL_ERROR_EMAIL = "csrGeneratorLabelErrorEmail";
        /**
         * The input ids mirror the label ids field by field, from common name through key size.
         */
        public static final String INPUT_COMMON_NAME = "csrGeneratorInputCommonName";
        public static final String INPUT_ORGANIZATION = "csrGeneratorInputOrganization";
        public static final String INPUT_ORGANIZATION_UNIT = "csrGeneratorInputOrganizationUnit";
        public static final String INPUT_LOCALITY = "csrGeneratorInputLocality";
        public static final String INPUT_EMAIL = "csrGeneratorInputEmail";
        public static final String INPUT_COUNTRY = "csrGeneratorInputCountry";
        public static final String INPUT_KEY_ALGORITHM = "csrGeneratorInputKeyAlgorithm";
        public static final String INPUT_KEY_SIZE = "csrGeneratorInputKeySize";
        public static final String BUTTON_GENERATE_CSR = "csrGeneratorButtonGenerateCsr";
        public static final String BUTTON_CLEAR_INPUTS = "csrGeneratorButtonClearInputs";
        /**
         * Both generator tabs define PROGRESS_INDICATOR with different values, so the enclosing
         * class name decides which id is meant.
         */
        public static final String PROGRESS_INDICATOR = "csrGeneratorProgressIndicator";

        private CsrGeneratorTab() {
        }
    }

    /**
     * PFX generator Panel.
     */
    public static final class PfxGeneratorTab {
        /**
         * PFX ids use the pfxGenerator prefix; certificate, private key and password each have
         * matching label, hint, tooltip and circle ids.
         */
        public static final String HEADER_LABEL = "pfxGeneratorHeaderLabel";
        public static final String LABEL_CERTIFICATE = "pfxGeneratorLabelCertificate";
        public static final String LABEL_PRIVATE_KEY = "pfxGeneratorLabelPrivateKey";
        public static final String LABEL_PASSWORD = "pfxGeneratorLabelPassword";
        public static final String CERTIFICATE_HINT = "pfxGeneratorCertificateHint";
        public static final String PRIVATE_KEY_HINT = "pfxGeneratorPrivateKeyHint";
        public static final String PASSWORD_HINT = "pfxGeneratorPasswordHint";
        public static final String CERTIFICATE_TOOLTIP = "pfxGeneratorCertificateTooltip";
        public static final String PRIVATE_KEY_TOOLTIP = "pfxGeneratorPrivateKeyTooltip";
        public static final String PASSWORD_TOOLTIP = "pfxGeneratorPasswordTooltip";
        public static final String LABEL_ERROR_CERTIFICATE = "pfxGeneratorLabelErrorCertificate";
        public static final String LABEL_ERROR_PRIVATE_KEY = "pfxGeneratorLabelErrorPrivateKey";
        /**
         * Here the suffix order is reversed (field then TextAreaError), unlike the LabelError ids
         * above, so search by value rather than by an assumed pattern.
         */
        public static final String TEXT_AREA_ERROR_CERTIFICATE = "pfxGeneratorCertificateTextAreaError";
        public static final String TEXT_AREA_ERROR_PRIVATE_KEY = "pfxGeneratorPrivateKeyTextAreaError";
        public static final String PASSWORD_STATUS = "pfxGeneratorPasswordStatus";
        public static final String PASSWORD_STRENGTH = "pfxGeneratorPasswordStrength";
        /**
         * Circle ids exist for all three inputs, while error ids exist only for the certificate
         * and private key.
         */
        public static final String CERTIFICATE_CIRCLE = "pfxGeneratorCertificateCircle";
        public static final String PRIVATE_KEY_CIRCLE = "pfxGeneratorPrivateKeyCircle";
        public static final String PASSWORD_CIRCLE = "pfxGeneratorPasswordCircle";
        public static final String INPUT_CERTIFICATE = "pfxGeneratorInputCertificate";
        public static final String INPUT_PRIVATE_KEY = "pfxGeneratorInputPrivateKey";
        public static final String INPUT_PASSWORD = "pfxGeneratorInputPassword";
        /**
         * The load and generate buttons use the Button infix; the confirm id adds Confirm after
         * the action.
         */
        public static final String BUTTON_LOAD_CERTIFICATE = "pfxGeneratorButtonLoadCertificate";
        public static final String BUTTON_LOAD_PRIVATE_KEY = "pfxGeneratorButtonLoadPrivateKey";
        public static final String BUTTON_GENERATE_PFX = "pfxGeneratorButtonGeneratePfx";
        public static final String BUTTON_CLEAR_INPUTS = "pfxGeneratorButtonClearInputs";
        public static final String BUTTON_GENERATE_PFX_CONFIRM = "pfxGeneratorButtonGeneratePfxConfirm";
        /**
         * The constant names end in FILE but the values end in Button, so the constant name cannot
         * be turned into the id text.
         */
        public static final String RELOAD_CERTIFICATE_FILE = "pfxGeneratorReloadCertificateButton";
        public static final String PASTE_AGAIN_CERTIFICATE_FILE = "pfxGeneratorPasteAgainCertificateButton";
        public static final String RELOAD_PRIVATE_KEY_FILE = "pfxGeneratorReloadPrivateKeyButton";
        public static final String PASTE_AGAIN_PRIVATE_KEY_FILE = "pfxGeneratorPasteAgainPrivateKeyButton";
        /**
         * These are the clipboard paste ids for the certificate and private key inputs.
         */
        public static final String PASTE_FROM_CLIPBOARD_CERTIFICATE = "pfxGeneratorPasteFromClipboardCertificate";
        public static final String PASTE_FROM_CLIPBOARD_PRIVATE_KEY = "pfxGeneratorPasteFromClipboardPrivateKey";
        /**
         * Each file bar has upload and delete button ids, for the certificate and for the private
         * key.
         */
        public static final String CERTIFICATE_BAR_UPLOAD_BUTTON = "pfxGeneratorCertificateBarUploadButton";
        public static final String CERTIFICATE_BAR_DELETE_BUTTON = "pfxGeneratorCertificateBarDeleteButton";
        public static final String PRIVATE_KEY_BAR_UPLOAD_BUTTON = "pfxGeneratorPrivateKeyBarUploadButton";
        public static final String PRIVATE_KEY_BAR_DELETE_BUTTON = "pfxGeneratorPrivateKeyBarDeleteButton";
        /**
         * The progress indicator id for the PFX tab is separate from the CSR one.
         */
        public static final String PROGRESS_INDICATOR = "pfxGeneratorProgressIndicator";

        private PfxGeneratorTab() {
        }
    }

    /**
     * CSR output Panel.
     */
    public static final class CsrGeneratorOutputView {
        /**
         * The output view reuses the csrGenerator prefix of the CSR form, so uniqueness across the
         * two groups depends only on the suffixes, such as LabelCsr and ButtonCopyCsr.
         */
        public static final String LABEL_CSR = "csrGeneratorLabelCsr";
        public static final String LABEL_PRIVATE_KEY = "csrGeneratorLabelPrivateKey";
        public static final String CSR_GRID = "csrGeneratorCsrGrid";
        public static final String BUTTON_COPY_CSR = "csrGeneratorButtonCopyCsr";
        public static final String BUTTON_SAVE_CSR = "csrGeneratorButtonSaveCsr";
        public static final String BUTTON_COPY_PRIVATE_KEY = "csrGeneratorButtonCopyPrivateKey";
        public static final String BUTTON_SAVE_PRIVATE_KEY = "csrGeneratorButtonSavePrivateKey";
        /**
         * The confirm ids extend the matching save ids with Confirm and must stay distinct from
         * them.
         */
        public static final String BUTTON_SAVE_CSR_CONFIRM = "csrGeneratorButtonSaveCsrConfirm";
        public static final String BUTTON_SAVE_PRIVATE_KEY_CONFIRM = "csrGeneratorButtonSavePrivateKeyConfirm";

        private CsrGeneratorOutputView() {
        }
    }

    /**
     * This class is only a namespace for the nested id groups.
     */
    private IdsConfig() {
    }
}
