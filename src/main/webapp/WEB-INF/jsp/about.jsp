<%@ page contentType="text/html;charset=UTF-8" isELIgnored="false" %>
<!DOCTYPE html><html><head><meta charset="UTF-8"><title>About</title></head>
<body style="background:url('${backgroundPic}')"><h1>${ssName}</h1>${back}</body></html>
