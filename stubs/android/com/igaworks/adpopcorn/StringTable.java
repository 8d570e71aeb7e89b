package com.igaworks.adpopcorn;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class StringTable {
    private static final StringTable instance = new StringTable();

    public String agreementAcceptButton, agreementDeclineButton, agreementRequiredMessage, agreementTitle, agreementCheckLabel;
    public String alreadyRewardedMessage, blockedUserMessage, cancelButton, checkFailedMessage, confirmButton;
    public String emptyListHelpMessage, emptyListMessage, emptyViewText, errorTitle, faqButton, infoTitle;
    public String joinUnavailableMessage, landscapeNotSupportedMessage, launchAppMessage, launchButton, loadingMessage;
    public String networkUnavailableMessage, noticeTitle, okButton, openLinkFailedMessage, participateConfirmMessage;
    public String requestErrorMessage, requestFailedMessage, requestFailedTitle, requestingMessage, retryButton;
    public String rewardCompleteMessage, serverBusyMessage, state1000Message, state1001Message, statusDetailMessage;
    public String statusNoneMessage, statusPendingMessage;
    public String closeButton, termsButton, privacyButton, termsText, participateButton, participatingLabel, rewardAvailableMessage;

    public static StringTable getInstance() {
        return instance;
    }

    public void load() {
        agreementTitle = "무료 포인트 이용 동의";
        agreementCheckLabel = "참여 정보 수집 및 이용에 동의합니다";
        agreementAcceptButton = "동의";
        agreementDeclineButton = "거부";
        agreementRequiredMessage = "동의하셔야 이용할 수 있습니다.";
        alreadyRewardedMessage = "이미 보상을 받은 캠페인입니다.";
        blockedUserMessage = "이용이 제한된 사용자입니다.";
        cancelButton = "취소";
        checkFailedMessage = "참여할 수 없는 캠페인입니다.";
        confirmButton = "참여";
        emptyListHelpMessage = "문의하기";
        emptyListMessage = "참여 가능한 캠페인이 없습니다.";
        emptyViewText = "불러오는 중...";
        errorTitle = "오류";
        faqButton = "FAQ";
        infoTitle = "안내";
        joinUnavailableMessage = "지금은 참여할 수 없습니다.";
        landscapeNotSupportedMessage = "가로 화면은 지원하지 않습니다.";
        launchAppMessage = "앱을 실행하면 보상이 지급됩니다.";
        launchButton = "실행";
        loadingMessage = "불러오는 중...";
        networkUnavailableMessage = "네트워크 연결을 확인해주세요.";
        noticeTitle = "알림";
        okButton = "확인";
        openLinkFailedMessage = "링크를 열 수 없습니다.";
        participateConfirmMessage = "이 캠페인에 참여하시겠습니까?";
        requestErrorMessage = "요청 중 오류가 발생했습니다.";
        requestFailedMessage = "잠시 후 다시 시도해주세요.";
        requestFailedTitle = "요청 실패";
        requestingMessage = "요청 중...";
        retryButton = "다시 시도";
        rewardCompleteMessage = "보상이 지급되었습니다.";
        serverBusyMessage = "서버가 혼잡합니다. 잠시 후 다시 시도해주세요.";
        state1000Message = "참여가 완료되었습니다.";
        state1001Message = "참여 확인 중입니다.";
        statusDetailMessage = "참여 방법을 확인해주세요.";
        statusNoneMessage = "앱을 설치하면 보상이 지급됩니다.";
        statusPendingMessage = "보상 지급 대기 중입니다.";
        closeButton = "닫기";
        termsButton = "이용약관";
        privacyButton = "개인정보";
        termsText = "캠페인 참여 조건을 모두 충족해야 보상이 지급됩니다.";
        participateButton = "참여하기";
        participatingLabel = "참여 중";
        rewardAvailableMessage = "%d %s 를 받을 수 있습니다.";
    }
}
