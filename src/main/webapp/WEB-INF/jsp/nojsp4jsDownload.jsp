<%@ page contentType="text/javascript;charset=UTF-8" isELIgnored="false" trimDirectiveWhitespaces="true" %>
${jsContent}
