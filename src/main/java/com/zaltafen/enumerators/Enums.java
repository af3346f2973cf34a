/*
 * Gathers the program's fixed numeric codes in one holder class, in two forms. The first is nested
 * enums whose constants each carry an explicit integer code, read through Id(). The second is
 * source-retention annotation types that act only as namespaces for compile-time int, short or
 * byte constants. Codes are set by hand and often skip values or start at -1, so an enum
 * constant's ordinal() can differ from its Id(), and only Id() gives the stored code. Apart from
 * the Accessibility predicates, OriginVisit's toString, Seller.Code and the CompanySize lookups,
 * the types carry no behavior and share no state.
 */
package com.zaltafen.enumerators;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Nested enums are implicitly static, so each is reached as Enums.Name.Constant without an Enums
 * instance; the outer class declares no fields or methods of its own.
 */
public class Enums {

    /**
     * Single constant with code 40, so its ordinal() is 0 while Id() is 40.
     */
    public enum Cobranded {
        Android(40);

        private int id;

        private Cobranded (int id) {
            this.id = id;
        }

        public int Id() { return this.id; }
    }

    /**
     * Codes 0 to 2 follow declaration order, so here ordinal() and Id() agree.
     */
    public enum Accessibility {
        Public(0),
        Private(1),
        Premium(2);


        private int id;

        private Accessibility (int id) {
            this.id = id;
        }

        /**
         * Compares codes rather than constants; since the three codes are distinct, this is true
         * only for Public.
         */
        public boolean isPublic() { return (this.id == Public.Id()); }
        /**
         * Both Private and Premium satisfy this test, so Premium counts as private as well as
         * premium; for example Premium (code 2) fails the first comparison and matches the second.
         */
        public boolean isPrivate() { return (this.id == Private.Id() || this.id == Premium.Id()); }
        /**
         * True only for Premium, which is also reported private by isPrivate.
         */
        public boolean isPremium() {
            return (this.id == Premium.Id());
        }

        public int Id() {
            return this.id;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BrandFacet {
        int SECTOR = 1;
        int LOCATION2 = 2;
        int VACANCIES = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface WorkMethod {
        int PRESENTIAL = 1;
        int HOMEOFFICE = 2;
        int HYBRID = 3;
    }

    /**
     * ALL (0) sits beside the concrete states 1 to 6, so a zero value here means every status
     * rather than a state of its own.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
        int ALL = 0;
        int PENDING = 1;
        int ACTIVE = 2;
        int EXPIRED = 3;
        int ERASED = 4;
        int BLOCKED = 5;
        int DEACTIVATED = 6;
    }

    /**
     * Codes 0 to 2 match declaration order.
     */
    public enum DrawerItemIndex{
        None(0),
        First(1),
        Last(2);
        private int id;
        private DrawerItemIndex(int id){
            this.id = id;
        }
        public int Id(){
            return this.id;
        }
    }

    /**
     * Constants are typed byte and skip 3 and 5; ERASED (4) and DEACTIVATED (6) carry the same
     * numbers as the same-named constants in Status.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CandidateStatus {
        byte INCOMPLETE = 1;
        byte COMPLETE = 2;
        byte ERASED = 4;
        byte DEACTIVATED = 6;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VisualizationMode {
        int Highlight = 1;
        int Visualizations = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LocationType {
        int Candidate = 0;
        int Device = 1;
    }

    /**
     * Constants are typed short, so they fit short fields without a cast; None (0) precedes the
     * two kinds.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BlockVacancyType {
        short None = 0;
        short Normal = 1;
        short HomeOffice = 2;
    }

    /**
     * Codes run 0 to 10 with none skipped, so each value names exactly one kind.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IntentFilterType {
        int None = 0;
        int Detail = 1;
        int List = 2;
        int Alerts = 3;
        int Premium = 4;
        int Test = 5;
        int Evaluation = 6;

        int Company = 7;
        int ChangeEmail = 8;
        int Activate = 9;
        int CompanyMessage = 10;
    }

    /**
     * Codes are sparse (0, 4, 25, 27), so they cannot be treated as a dense range or used as
     * positions.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AlertUrl {
        int None = 0;
        int Suggest = 4;
        int Detail = 25;
        int Edit = 27;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VacancyOrder {
        int Relevance = 1;
        int Recent = 2;
        int Distance = 3;
    }

    /**
     * Codes run 0 to 12 and are unrelated to same-named codes elsewhere: Job is 1 here, whereas
     * Dictionaries.Job.Id() is 156 and Dictionary.JOB is 7.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VacancyFacet {
        int Distance = 0;
        int Job = 1;
        int Category1 = 2;
        int Category2 = 3;
        int Location2 = 4;
        int Location3 = 5;
        int SalaryRanges = 6;
        int ContractWorkType = 7;
        int Deficiency1 = 8;
        int WorkingHours = 9;
        int RenovationDateRange = 10;
        int WorkMethod = 11;
        int ManagerialLevel = 12;
    }

    /**
     * Codes follow no order and have wide gaps, so look a constant up by Id(), never by ordinal();
     * for example Company is declared third (ordinal 2) but has code 182, and Location2Initials
     * has code 2222. No two constants share a code.
     */
    public enum Dictionaries {
        Category1(0),
        Category2(1),
        Company(182),
        CompanySector(4),
        CompanySize(5),
        CenterStudie(7),
        ContractType(77),
        ContractWorkType(8),
        Deficiency1(9),
        Deficiency2(56),
        Difficulty(214),
        Duration(215),
        Keyword(92),
        Knowledge1(16),
        Knowledge2(17),
        Language(18),
        LanguageLevel(19),
        License(20),
        Location1(21),
        Location2(22),
        Location2Initials(2222),
        Location3(23),
        Location5(62),
        InterviewStep1(219),
        InterviewStep2(220),
        Job(156),
        LocationAbsolute(50),
        ManagerialLevel(24),
        MaritalStatus(25),
        Month(216),
        PromotionalCode(178),
        RequestResult(218),
        RequestSource(217),
        ModerateStatus(221),
        Brand(225),
        RenovationDateRange(55),
        Reason(127),
        SalaryRangeCandidate(154),
        SalaryRangeVacancy(145),
        Sex(30),
        Skill(212),
        Studie1(34),
        Studie2(35),
        TestLevel(189),
        Test(190),
        Vehicle(39),
        WorkingHours(40),
        WorkMethod(228),
        GenderIdentity(233),
        SexualOrientation(234),
        Race(235),
        Nationality(236),
        DocumentType(237),
        Method(238),
        Sector1(239),
        Sector2(240),
        Degree(241);


    /**
     * Set only by the constructor and read only through Id().
     */
    private int id;

        private Dictionaries (int id) {
            this.id = id;
        }

        public int Id() {
            return this.id;
        }

    }

    /**
     * A numbering separate from the Dictionaries enum: CATEGORY1 is 1 here but
     * Dictionaries.Category1.Id() is 0, so the two cannot be swapped. Codes 1 to 33 each appear
     * exactly once, though not in source order; JOB_DENORMALIZED (23) is declared before
     * COMPANY_SECTOR_CNAE (22), and COBRANDED (32) before LANGUAGE (28).
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Dictionary {
        int CATEGORY1 = 1;
        int CATEGORY2 = 2;
        int COMPANY_SECTOR = 3;
        int CONTRACT_WORK_TYPE = 4;
        int DEFICIENCY1 = 5;
        int DEFICIENCY2 = 6;
        int JOB = 7;
        int KNOWLEDGE1 = 8;
        int KNOWLEDGE2 = 9;
        int LOCATION1 = 10;
        int LOCATION2 = 11;
        int LOCATION3 = 12;
        int LOCATION_ABSOLUTE = 13;
        int MANAGERIAL_LEVEL = 14;
        int RENOVATION_DATE_RANGE = 15;
        int SALARY_TYPE = 16;
        int WORKING_HOURS = 17;
        int WORK_METHOD = 18;
        int SALARY_RANGE_VACANCY = 19;
        int URL_SEMANTIC = 20;
        int STUDY1 = 21;
        int JOB_DENORMALIZED = 23;
        int COMPANY_SECTOR_CNAE = 22;
        int AGE_RANGE = 24;
        int EXPERIENCE_RANGE = 25;
        int MARITAL_STATUS = 27;
        int CONTRACT_PACK = 26;
        int COBRANDED = 32;

        int LANGUAGE = 28;
        int LANGUAGE_LEVEL = 29;
        int LICENSE = 30;
        int STUDY2 = 31;
        int COMPLAINT_TYPE = 33;
    }

    /**
     * Codes 0 to 7 match declaration order, with Unknown (0) first.
     */
    public enum Platform {
        Unknown(0),
        Apple(1),
        Windows(2),
        Linux(3),
        Android(4),
        BlackBerry(5),
        Symbian(6),
        Amazon(7);

        private int id;

        private Platform (int id) {
            this.id = id;
        }

        public int Id() {
            return this.id;
        }
    }

    /**
     * Codes 0 to 3 match declaration order, with Unknown (0) first.
     */
    public enum PlatformType {
        Unknown(0),
        Desktop(1),
        Phone(2),
        Tablet(3);

        private int id;

        private PlatformType (int id) {
            this.id = id;
        }

        public int Id() {
            return this.id;
        }
    }

    /**
     * Single constant with code 10, not its ordinal 0.
     */
    public enum Origin {
        App(10);

        private int id;

        private Origin (int id) {
            this.id = id;
        }

        public int Id() {
            return this.id;
        }
    }

    /**
     * Codes start at 1, so each ordinal() is one less than Id(), e.g. English has ordinal 1 and
     * code 2.
     */
    public enum Test {
        Spanish(1),
        English(2),
        Portuguese(3);

        private int id;

        private Test (int id) {
            this.id = id;
        }

        public int Id() {
            return this.id;
        }
    }

    /**
     * None uses -1, so Present takes code 0 and every ordinal() is one more than the code.
     */
    public enum Finished {
        None(-1),
        Present(0),
        Finished(1),
        Unfinished(2);

        private int id;

        private Finished (int id) {
            this.id = id;
        }

        /**
         * The narrowing cast keeps every value, since all codes lie in -1 to 2; None still returns
         * (byte) -1, which is -1.
         */
        public byte Id() {
            return (byte)this.id;
        }
    }

    /**
     * None (0) stands apart from the two codes 1 and 2.
     */
    public enum Sex {
        None(0),
        Man(1),
        Woman(2);

        private int id;

        private Sex (int id) {
            this.id = id;
        }

        public int Id() {
            return this.id;
        }
        }


    /**
     * Three states rather than a boolean: None (0) is kept separate from No (1) and Yes (2).
     */
    public enum WhatsApp {
        None(0),
        No(1),
        Yes(2);

        private int id;

        private WhatsApp (int id) {
            this.id = id;
        }
        public int Id() { return this.id; }
    }

    /**
     * Code 8 is unused, so from PendingProcessBoleto on the ordinal trails the code by one:
     * PendingProcessBoleto has ordinal 8 and code 9, and ErrorProductionBoleto has ordinal 10 and
     * code 11.
     */
    public enum PaymentStatus {
        All(0),
        Pending(1),
        Paid(2),
        Rejected(3),
        Deleted(4),
        Error(5),
        PendingProduction(6),
        Canceled(7),
        PendingProcessBoleto(9),
        PendingProductionBoleto(10),
        ErrorProductionBoleto(11);

        private int id;

        private PaymentStatus (int id) {
            this.id = id;
        }
        public int Id() { return this.id; }

    }
    /**
     * Codes skip 12 and 14, so VacanciesNew has ordinal 12 but code 13, and MessageTotal has
     * ordinal 13 but code 15.
     */
    public enum Counter {
        None(0),
        Highlight(1),
        MessageUnread(2),
        Recommendation(3),
        Visualization(4),
        SendCV(5),
        VacanciesAll(6),
        Contracted(7),
        Visualized(8),
        MatchSend(9),
        MatchProcess(10),
        MatchFinalist(11),
        VacanciesNew(13),
        MessageTotal(15);
        private int id;
        private Counter (int id) {
            this.id = id;
        }
        public int Id() { return this.id; }
    }
    /**
     * Declared out of numeric order; LASTWEEK (7) follows LAST3MONTH (90), so source order says
     * nothing about size.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CounterPeriod {
        int NONE = 0;
        int LASTMONTH = 30;
        int LAST3MONTH = 90;
        int LASTWEEK = 7;
        int LAST6MONTH = 180;
    }

    /**
     * Codes start at 1 and no constant has code 0.
     */
    public enum MatchStatusCandidate {
        Visualizado(1),
        Activo(2),
        Discard(3),
        Delete(4),
        Blocked(5);

        private int id;
        private MatchStatusCandidate (int id) {
            this.id = id;
        }
        public int Id() { return this.id; }
    }
    /**
     * Plain int constants 0 to 2, unlike MatchStatusCandidature2 and MatchStatusCandidature3,
     * which are enums; all three start with code 0 for the initial value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MatchStatusCandidature1 {
        int INITIAL = 0;
        int CLOSE = 1;
        int OPEN = 2;
    }

    /**
     * Codes 0 to 8 match declaration order, with Initial (0) first.
     */
    public enum MatchStatusCandidature2 {
        Initial(0),
        Open_Descandidatado(1),
        Close_VacancyNotActive(2),
        Close_Expired(3),
        Open_Descartado(4),
        Open_Inscritos(5),
        Open_Em_Proceso(6),
        Open_Finalista(7),
        Open_Visualized(8);

        private int id;
        private MatchStatusCandidature2 (int id) {
            this.id = id;
        }
        public int Id() { return this.id; }
    }

    /**
     * Codes 0 to 2 match declaration order; Initial (0) has the same code as Initial in
     * MatchStatusCandidature2.
     */
    public enum MatchStatusCandidature3 {
        Initial(0),
        Open_Em_Proceso_Preseleccionado(1),
        Open_Em_Proceso_Evaluacion(2);

        private int id;
        private MatchStatusCandidature3 (int id) {
            this.id = id;
        }
        public int Id() { return this.id; }
    }

    /**
     * Codes 0 to 4 match declaration order, with None (0) first.
     */
    public enum MatchStatusProcess {
        None(0),
        Receiving(1),
        Visualizing(2),
        Contacting(3),
        Erased(4);

        private int id;
        private MatchStatusProcess (int id) {
            this.id = id;
        }
        public int Id() { return this.id; }
    }


    /**
     * Codes start at 1, so each ordinal() is one less than Id().
     */
    public enum OriginMessage {
        Candidate(1),
        Company(2);

        private int id;
        private OriginMessage (int id) {
            this.id = id;
        }
        public int Id() { return this.id; }
    }

    public enum KillerType {
        Open(1),
        Multiple(2);

        private int id;
        private KillerType (int id) {
            this.id = id;
        }
        public int Id() { return this.id; }
    }

    public enum Visibility {
        Visible(1),
        NoVisible(2);

        private int id;
        private Visibility (int id) {
            this.id = id;
        }
        public int Id() { return this.id; }
    }

    /**
     * Codes 0 to 6 match declaration order, with None (0) first.
     */
    public enum PaymentPartner {
        None(0),
        Braspag(1),
        PayPal(2),
        BackWeb(3),
        Accesstage(4),
        ZaltaFen(5),
        Google(6);

        private int id;
        private PaymentPartner (int id) {
            this.id = id;
        }
        public int Id() { return this.id; }
    }

    /**
     * Codes are sparse and far from the ordinals; for example GooglePlay has ordinal 3 but code
     * 496.
     */
    public enum OriginVisit {
        Direct(0),
        Alert24x7(24),
        OrganicGoogle(110),
        GooglePlay(496),
        OperaMini(497),
        Zanox(500),
        Swelen(501),
        Afilio(502),
        GoogleSearch(503),
        Trovit(504),
        GoogleUniversal(508),
        WebMobileUp(509),
        WebMobileHome(510),
        LastSearch(679),
        GoogleUniversal2(688);

        private int id;

        private OriginVisit (int id) {
            this.id = id;
        }

        /**
         * String concatenation, String.valueOf and logging therefore print the numeric code
         * (Alert24x7 prints "24"), while name() and Enum.valueOf still use the constant name; as a
         * result valueOf(x.toString()) throws IllegalArgumentException.
         */
        @Override
        public String toString() {
            return Integer.toString(this.id);
        }

        public int Id() { return this.id; }
    }

    /**
     * Values are sparse and declared out of numeric order; ELO (504) comes before MASTERCARD
     * (120).
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PaymentSupplier {
        int NONE = 0;
        int ELO = 504;
        int MASTERCARD = 120;
        int VISA = 71;
        int INAPPBILLING = 45;
    }


    /**
     * Codes 0 to 2 match declaration order, with None (0) first.
     */
    public enum ClientType {
        None(0),
        Company(1),
        Candidate(2);

        private int id;

        private ClientType (int id) {
            this.id = id;
        }
        public int Id() {return this.id; }
    }

    /**
     * No code matches its ordinal: codes are 30, 90, 180 and 365, while ordinals are 0 to 3.
     */
    public enum ContractDuration {
        Monthly(30),
        Quarterly(90),
        Biannual(180),
        Annual(365);

        private int id;
        private ContractDuration (int id) { this.id = id;}
        public int Id() { return this.id; }
    }

    /**
     * Codes start at 1; this enum is separate from the Dictionaries constant DocumentType, whose
     * code is 237.
     */
    public enum DocumentType {
        CPF(1),
        RNM(2),
        Passport(3);

        private int id;
        private DocumentType(int id) { this.id = id; }
        public int Id() { return this.id; }
    }

    /**
     * CandidatePremium has ordinal 1 but code 16.
     */
    public enum ContractTypeProduct {
        None(0),CandidatePremium(16);
        private int id;
        private ContractTypeProduct(int id) { this.id = id; }
        public int Id() { return this.id; }
    }

    /**
     * AlertType and AlertFrequency share codes 1 to 3 for Daily, Weekly and Fast, but AlertType
     * adds Group (0), so their ordinals differ. AlertType.Daily has ordinal 1 and
     * AlertFrequency.Daily has ordinal 0, yet both have code 1; convert between them by Id(), not
     * by ordinal.
     */
    public enum AlertType {
        Group(0),
        Daily(1),
        Weekly(2),
        Fast(3);

        private int id;
        private AlertType(int id) { this.id = id; }
        public int Id() { return this.id; }
    }

    public enum AlertFrequency {
        Daily(1),
        Weekly(2),
        Fast(3);

        private int id;
        private AlertFrequency(int id) { this.id = id; }
        public int Id() { return this.id; }
    }

    /**
     * Codes 0 to 8 match declaration order, with None (0) first.
     */
    public enum Profile {
        None(0),
        Student(1),
        Apprentice(2),
        Trainee(3),
        BC_Operational(4),
        BC_Specialist(5),
        WC_Low(6),
        WC_Hight(7),
        WC(8);

        private int id;
        private Profile(int id) { this.id = id; }
        public int Id() { return this.id; }
    }


    /**
     * Codes run 383 to 405 without gaps, then jump to 416, 419 and 461 to 466.
     */
    public enum Seller {

        Menu_Premium(383),
        Vacancy_Suggest_Card(384),
        Vacancy_Suggest_Row(385),
        Vacancy_Suggest_Premium(386),
        Vacancy_Suggest_Match(387),
        Vacancy_List_Match(388),
        Vacancy_Similars_Match(389),
        Vacancy_Detail_Banner(390),
        Vacancy_Detail_Premium(391),
        Vacancy_Detail_Match(392),
        Company_Detail_Send(393),
        Company_Detail_Match(394),
        Match_Open_Banner(395),
        Match_Close_Banner(396),
        Notification_Premium(397),
        Register_Promo(398),
        Register_Match(399),
        Tests_Result_Promo(400),
        Tests_Result_Premium(401),
        Competences_Result_Promo(402),
        Contract_Renovate_Fixed(403),
        Contract_Renovate_Recurring(404),
        Edit_Languages_Test(405),
        Match_Blocked(416),
        ExclusiveOffer(419),
        Menu_Visualizations(461),
        Menu_Highlights(462),
        Menu_SendCV(463),
        Menu_Tests(464),
        Premium_Visualizations_Basic(465),
        Premium_Visualizations_Premium(466);

        private int id;

        private Seller (int id) { this.id = id; }
        public int Id() { return this.id; }

        /**
         * Takes a raw int rather than a Seller, so callers pass X.Id(). Only the codes 384, 385,
         * 390, 395 and 396 map to fixed strings; any other int, including the remaining Seller
         * codes, falls to the default branch. For example Code(Seller.Match_Open_Banner.Id())
         * switches on 395 and takes the fourth case, while Code(383) returns an empty string.
         */
        public static String Code(int sellerId) {
            switch (sellerId) {
                case 384: return "3d3166bcc29133af";
                case 385: return "235723debd01462e";
                case 390: return "ac730ab358332d22";
                case 395: return "06e3c38185c6f1c5";
                case 396: return "a95bbf17745eb51f";
                default : return "";
            }
        }
    }

    public enum PromotionalCode {
        Wellcome(12);

        private int id;
        private PromotionalCode (int id) {
            this.id = id;
        }
        public int Id() { return this.id; }
    }

    /**
     * Codes 0 to 6 match declaration order, with None (0) first.
     */
    public enum DateInterval {
        None(0),
        Minute(1),
        Hour(2),
        Day(3),
        Week(4),
        Month(5),
        Year(6);

        private int id;
        private DateInterval (int id) {
            this.id = id;
        }
        public int Id() { return this.id; }
    }


    /**
     * Codes 0 to 15 match declaration order, with None (0) first.
     */
    public enum DateFormat {
        None(0),
        Day(1),
        Month(2),
        Month_Short(3),
        Month_Long(4),
        Month_Year(5),
        Month_Short_Year(6),
        Year(7),
        Year_Short(8),
        Period(9),
        Day_Month(10),
        Hours_Minutes(11),
        Medium(12),
        Long(13),
        Text(14),
        Day_Month_Long(15);

        private int id;
        private DateFormat (int id) {
            this.id = id;
        }
        public int Id() { return this.id; }
    }

    /**
     * Single constant with code 12, the same number Location1.Brasil carries.
     */
    public enum Nationality {
        Brasileiro(12);

        private int id;
        private Nationality (int id) {
            this.id = id;
        }
        public int Id() {
            return this.id;
        }
    }

    public enum Location1 {
        Brasil(12);

        private int id;
        private Location1 (int id) {
            this.id = id;
        }
        public int Id() {
            return this.id;
        }
    }

    /**
     * Codes are sparse (64, 171, 182).
     */
    public enum Location2 {
        SaoPaulo(64),
        DistritoFederal(171),
        RioJaneiro(182);

        private int id;
        private Location2 (int id) {
            this.id = id;
        }
        public int Id() {
            return this.id;
        }
    }

    /**
     * Codes run into the millions but still fit an int.
     */
    public enum Location3 {
        SaoPaulo(5211323),
        RioJaneiro(5208622);

        private int id;
        private Location3 (int id) {
            this.id = id;
        }
        public int Id() {
            return this.id;
        }
    }

    /**
     * Values are declared out of numeric order; ITALIAN (24) and FRENCH (15) follow SPANISH (47).
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Language {
        int ENGLISH = 11;
        int PORTUGUESE = 37;
        int SPANISH = 47;
        int ITALIAN = 24;
        int FRENCH = 15;
    }

    /**
     * Codes 1 and 3; Studie2 uses different codes (176 and 92) for constants with the same names.
     */
    public enum Studie1 {
        EnsinoFundamental(1),
        EnsinoMedio(3);
        private int id;
        private Studie1 (int id) {
            this.id = id;
        }
        public int Id() {
            return this.id;
        }
    }

    /**
     * Codes differ from Studie1's same-named constants, and the higher code is declared first.
     */
    public enum Studie2 {
        EnsinoFundamental(176),
        EnsinoMedio(92);
        private int id;
        private Studie2 (int id) {
            this.id = id;
        }
        public int Id() {
            return this.id;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ComplainType {
        int OTHER = 6;
    }

    /**
     * Codes are grouped by range but not declared in numeric order; MATCH_CANDIDATED (720) follows
     * MATCH_KILLERS (740), and VACANCY_ERROR (200) and ANOTHER_OK (10) come last. Every value is
     * distinct, so a code identifies exactly one constant.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCodes {
        int OK = 0;
        int GENERIC = 1;
        int REGISTER_INVALID_CEP = 2;

        int LOGIN = 500;
        int LOGIN_IS_COMPANY = 501;

        int REGISTER = 550;

        int REGISTER_DEVICE_INSERT = 557;
        int REGISTER_CPF = 558;
        int REGISTER_DEVICE_UPDATE = 559;
        int REGISTER_VALIDATED = 560;
        int REGISTER_VALIDATED_OK = 561;
        int REGISTER_VALIDATED_ERROR = 562;

        int MATCH = 700;
        int MATCH_KILLERS = 740;
        int MATCH_CANDIDATED = 720;

        int MATCH_CANDIDATE_DEACTIVATED = 761;
        int MATCH_CANDIDATE_INCOMPLETE = 766;
        int MATCH_CANDIDATE_UNVALIDATED = 767;

        int CV_ACTIVATE = 1000;
        int CV_ACTIVATE_ERROR = 1010;
        int CV_DEACTIVATE_ERROR = 1011;
        int CV_ERASE_ERROR = 1012;
        int CV_ERASE_ERROR_PREMIUM = 1013;

        int RECOMMENDATION = 1020;
        int RECOMMENDATION_KO = 1021;

        int SEND_CV_MAXPENDING = 1030;
        int SEND_CV_SENDING_SOME = 1031;

        int COMPETENCES_INSERT_ERROR = 1032;
        int COMPETENCES_INSERT_EXCEPTION = 1033;

        int REGISTER_CPF_OLD = 1034;
        int NOTACTIVE = 1035;

        int VACANCY_ERROR = 200;


        int ANOTHER_OK = 10;
    }

    /**
     * Two fixed int values, 1001 and 1010.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Requests {
        int STORAGE_REQUEST = 1001;
        int PHOTO_REQUEST = 1010;
    }

    /**
     * Values 0 to 3 with none skipped.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Permissions {
        int REQUEST_LOCATION_CODE = 0;
        int REQUEST_STORAGE_CODE = 1;
        int REQUEST_CAMERA_CODE = 2;
        int REQUEST_NOTIFICATIONS_CODE = 3;
    }

    /**
     * Codes 0 to 3 match declaration order, with Ok (0) first.
     */
    public enum InfoCodes {
        Ok(0),
        Info(1),
        New_Update(2),
        Force_Update(3);

        private int id;

        private InfoCodes (int id) {
            this.id = id;
        }

        public int Id () {
            return this.id;
        }
    }

    /**
     * Codes 0 to 20 match declaration order, with All (0) first.
     */
    public enum NotificationType {
        All(0),
        Alert(1),
        Urgent(2),
        Invitation(3),
        MatchUpdate(4),
        Message(5),
        Recommendation(6),
        MassMailing(7),
        Clean(8),
        MatchInsert(9),
        Upgrade(10),
        Register(11),
        DropOff(12),
        Test(13),
        Payment(14),
        AlertQuality(15),
        Search(16),
        Topic(17),
        MatchCompany(18),
        MatchComparative(19),
        Fast(20);
        private int id;
        private NotificationType (int id) {
            this.id = id;
        }
        public int Id () { return this.id; }
    }


    /**
     * All takes -1, so Pending gets code 0 and every ordinal() is one more than the code.
     */
    public enum NotificationStatus {
        All(-1),
        Pending(0),
        Error(1),
        Send(2),
        Sending(3),
        Deleted(4),
        Read(5),
        Group(6),
        Received(7);

        private int id;

        private NotificationStatus (int id) {
            this.id = id;
        }
        public int Id () { return this.id; }
    }

    /**
     * Constants are typed short, with NONE (0) first.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReportType {
        short NONE = 0;
        short COMMENT = 1;
        short MULTIMEDIA = 2;
        short INTERVIEW = 3;
    }

    /**
     * Constants are typed short, with NONE (0) first.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeCommentHit {
        short NONE = 0;
        short USEFUL = 1;
        short USELESS = 2;
    }

    /**
     * PHOTO is an int while LAUDO and VIDEO are bytes; because 2 is a constant that fits a byte,
     * PHOTO can still be assigned to a byte without a cast.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MultimediaType {
        int PHOTO = 2;
        byte LAUDO = 16;
        byte VIDEO = 17;
    }

    /**
     * Codes are 0 and 2 to 5; no constant has code 1.
     */
    public enum CompanySize {
        All(0),
        Micro(2),
        Little(3),
        Normal(4),
        Big(5);

        private int id;

        private CompanySize (int id) {
            this.id = id;
        }

        /**
         * The cast keeps every value, since all codes lie between 0 and 5.
         */
        public byte Id () {return (byte) this.id;}

        /**
         * This static method overloads rather than overrides Enum.toString(), so printing a
         * constant still gives its name. Codes 2 to 5 map to fixed labels; 0 (All), 1 and any
         * other value fall out of the switch.
         */
        public static String toString(int id){
            switch (id){
                case 2:     return "Micro Porte";
                case 3:     return "Pequeno Porte";
                case 4:    return "Mediano Porte";
                case 5:     return "Grande Porte";
            }

            return "";
        }

        /**
         * The only int-to-constant lookup among these enums. Codes 2 to 5 return their constant;
         * everything else returns null, including 0 even though that is All's code, so callers
         * must check for null. For example toSize(4) returns Normal.
         */
        public static CompanySize toSize(int id){
            switch (id){
                case 2:     return Micro;
                case 3:     return Little;
                case 4:    return Normal;
                case 5:     return Big;
            }

            return null;
        }
    }

    /**
     * Codes 0 to 2 match declaration order, and Id() narrows them to byte without loss.
     */
    public enum CompanySearch {
        Companies(0),
        Brands(1),
        All(2);

        private int id;

        private CompanySearch (int id) {
            this.id = id;
        }

        public byte Id () {return (byte) this.id;}
    }

    /**
     * Codes start at 1, so each ordinal() is one less than Id().
     */
    public enum InterviewDifficulty{
        Easy(1),
        Average(2),
        Hard(3);

        private int id;

        private InterviewDifficulty (int id) {
            this.id = id;
        }

        public int Id () {return this.id;}
    }

    /**
     * Codes start at 1, so each ordinal() is one less than Id().
     */
    public enum InterviewResult{
        NoOffer(1),
        Rejected(2),
        Accepted(3);

        private int id;

        private InterviewResult (int id) {
            this.id = id;
        }

        public int Id () {return this.id;}
    }

    /**
     * Codes 1 to 3; separate from the Dictionaries constant InterviewStep1, whose code is 219.
     */
    public enum InterviewStep1{
        Type(1),
        Tests(2),
        Others(3);

        private int id;

        private InterviewStep1 (int id) {
            this.id = id;
        }

        public int Id () {return this.id;}
    }

    /**
     * Has no codes, so only name() and ordinal() identify a constant; inserting or reordering
     * constants changes every later ordinal().
     */
    public enum LastClick{
        ListOffers,
        OfferDetail,
        OfferPostApply,
        CandidateHome,
        MatchComparison,
        Mail,
        Notification
    }

    /**
     * Values 0 and 1.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SalaryTypeActivity{
        int DETAIL = 0;
        int SALARIES = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AccessTab {
        int EMAIL = 0;
        int PASSWORD = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SalaryTab {
        int COMPANIES = 0;
        int AVERAGE = 1;
    }

    /**
     * Values 0 to 7 with none skipped.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CompanyTab {
        int SUMMARY = 0;
        int EVALUATIONS = 1;
        int SALARIES = 2;
        int VACANCIES = 3;
        int INTERVIEWS = 4;
        int BENEFITS = 5;
        int MULTIMEDIAS = 6;
        int JOBS = 7;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VacancyTab {
        int SUMMARY = 0;
        int COMPANY = 1;
        int COMPARATIVE = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PromoTab {
        int VISUALIZATIONS = 0;
        int HIGHLIGHTS = 1;
        int SEND = 2;
        int TESTS = 3;
    }

    /**
     * An enum whose codes 0 to 2 equal their ordinals, unlike the annotation-based tab holders,
     * which expose plain ints.
     */
    public enum MatchesTab {
        Open(0),
        Messages(1),
        Close(2);

        private int id;
        private MatchesTab (int id) {
            this.id = id;
        }
        public int Id() { return this.id; }
    }

    /**
     * Codes 0 to 8 match declaration order.
     */
    public enum EditTab {
        Personal(0),
        Experiences(1),
        Studies(2),
        Languages(3),
        Knowledges(4),
        Objectives(5),
        Preferences(6),
        Deficiencies(7),
        Diversity(8);

        private int id;
        private EditTab (int id) {
            this.id = id;
        }
        public int Id() { return this.id; }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VacanciesTab {
        int SUGGEST = 0;
        int SEARCH = 1;
        int ALERT = 2;
    }

    /**
     * Codes 0 and 1 match declaration order.
     */
    public enum CredentialTab {
        Register(0),
        Login(1);

        private int id;
        private CredentialTab (int id) {
            this.id = id;
        }
        public int Id() { return this.id; }
    }

    /**
     * Codes start at 1, so each ordinal() is one less than Id().
     */
    public enum CompetenceScore {
        Distinctive(1),
        Auxiliary(2),
        Lower(3),
        Challenge(4);

        private int id;
        private CompetenceScore (int id) {
            this.id = id;
        }
        public int Id() { return this.id; }
    }

    /**
     * Values 0 to 17 with none skipped.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface eData {
        int USER = 0;
        int COBRANDEDS = 1;
        int EXPERIENCES = 2;
        int KNOWLEDGES = 3;
        int DEFICIENCES = 4;
        int LANGUAGES = 5;
        int LETTERS = 6;
        int LICENSES = 7;
        int PREFERENCE = 8;
        int STUDIES = 9;
        int VEHICLES = 10;
        int WORDS = 11;
        int PHOTOS = 12;
        int RECOMMENDATIONS = 13;
        int SOCIAL = 14;
        int CONTRACT = 15;
        int CONTRACTPACKS = 16;
        int DELETECPF = 17;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SendTab {
        int SUGGESTED = 0;
        int SENT = 1;
    }

    public enum TypeTestIntro{
        Evaluation(0),
        Test(1);
        private int id;
        private TypeTestIntro (int id) {
            this.id = id;
        }
        public int Id () { return this.id; }
    }

    public enum LegalType{
        Title(0),
        Test(1);
        private int id;
        private LegalType (int id) {
            this.id = id;
        }
        public int Id () { return this.id; }
    }

    /**
     * Shares names with EditTab but not codes: Personal is 1 here and 0 in EditTab, and Diversity
     * is 6 here and 8 in EditTab.
     */
    public enum RegisterActivity{
        None(0),
        Personal(1),
        Preferences(2),
        Experiences(3),
        Studies(4),
        Detail(5),
        Diversity(6);
        private int id;
        private RegisterActivity (int id) {
            this.id = id;
        }
        public int Id () { return this.id; }
    }

    /**
     * Codes 0 to 3 match declaration order, with NoAction (0) first.
     */
    public enum ActionTest{
        NoAction(0),
        Init(1),
        Repeat(2),
        NextLevel(3);
        private int id;
        private ActionTest (int id) {
            this.id = id;
        }
        public int Id () { return this.id; }
    }

    /**
     * Codes 0 to 4 match declaration order, with NotStarted (0) first.
     */
    public enum LevelStatus{
        NotStarted(0),
        Started(1),
        Suspended(2),
        Approved(3),
        PassLevel(4);
        private int id;
        private LevelStatus (int id) {
            this.id = id;
        }
        public int Id () { return this.id; }
    }

}
